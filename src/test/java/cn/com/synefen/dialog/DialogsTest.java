package cn.com.synefen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.synefen.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void alertShowsOnlyWhatWasSetAndButtonsCallTheirListeners() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
        // create takes the theme style. The layout shows only the parts set on the builder.
        Dialog dialog = new AlertDialogF.Builder(activity).setTitle("T").setMessage("M")
                .setPositiveButton("确定", l).setNegativeButton("取消", l)
                .create(R.style.FetionTheme_Dialog_Alert);
        dialog.show();
        assertEquals("M", ((TextView) dialog.findViewById(R.id.textview_middle)).getText().toString());
        // Only two buttons were set, so the middle one is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.button_middle).getVisibility());
        Button ok = (Button) dialog.findViewById(R.id.button_right);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        // The listener is delivered through the main looper, so idling runs it before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        // A button click also dismisses the dialog.
        assertFalse(dialog.isShowing());

        // With no title and no buttons, the divider and the button bar are hidden even before
        // show().
        Dialog bare = new AlertDialogF.Builder(activity).setMessage("only").create(R.style.FetionTheme_Dialog_Alert);
        assertEquals(View.GONE, bare.findViewById(R.id.top_divider).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.linearlayout_bottom).getVisibility());
    }

    @Test
    public void aSingleChoicePickIsKeptWhenRowsAreRebuilt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Integer> picks = new ArrayList<>();
        Dialog dialog = new AlertDialogF.Builder(activity)
                .setSingleChoiceItems(android.R.array.phoneTypes, 0, (d, which) -> picks.add(which))
                .create(R.style.FetionTheme_Dialog_Alert);
        dialog.show();
        // Idling lets the list lay out its rows, so getChildAt(2) has a view.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) dialog.findViewById(R.id.listview_middle);
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(Integer.valueOf(2), picks.get(0));
        // rows scrolled out and back are built again
        assertFalse(radio(list, 0).isChecked());
        assertTrue(radio(list, 2).isChecked());
    }

    /**
     * Builds the row fresh with no convertView, so its checked state can only come from the pick
     * the adapter stored, not from the view that was clicked.
     */
    private static RadioButton radio(ListView list, int position) {
        return (RadioButton) list.getAdapter().getView(position, null, list).findViewById(R.id.radiobutton_item);
    }

    @Test
    public void progressShowsItsMessage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ProgressDialogF progress = new ProgressDialogF(activity);
        progress.setMessage("备份中...");
        progress.show();
        assertTrue(progress.isShowing());
        assertEquals("备份中...", ((TextView) progress.findViewById(R.id.textview_message)).getText().toString());
    }
}

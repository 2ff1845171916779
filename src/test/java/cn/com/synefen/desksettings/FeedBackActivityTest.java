package cn.com.synefen.desksettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.synefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void commitHandsTheTextOnAndTheResultClosesTheSpinner() {
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        ((EditText) activity.findViewById(R.id.edittext_id_feedback)).setText("  桌面很好用  ");
        activity.findViewById(R.id.btn_feed_commit).performClick();
        // The send is posted to the main looper, so nothing is started until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // A progress dialog stays up from the commit until the chooser request returns.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("桌面很好用", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Android_"));

        // The result for the chooser request is what closes the spinner.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertFalse(spinner.isShowing());
    }

    @Test
    public void blankTextSendsNothing() {
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        ((EditText) activity.findViewById(R.id.edittext_id_feedback)).setText("   ");
        activity.findViewById(R.id.btn_feed_commit).performClick();
        // Text of only spaces counts as blank, so neither a chooser nor a dialog appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void draftIsKeptAndCutAt200Characters() {
        ActivityController<FeedBackActivity> c = Robolectric.buildActivity(FeedBackActivity.class).setup();
        EditText box = (EditText) c.get().findViewById(R.id.edittext_id_feedback);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            sb.append('a');
        }
        box.setText(sb);
        box.setSelection(200);
        // Typing past the limit is refused. The length stays 200 and the counter reads 200/200.
        box.getText().append('b');
        assertEquals(200, box.getText().length());
        assertEquals("200/200", ((TextView) c.get().findViewById(R.id.textview_id_fontnumber)).getText().toString());
        // Destroying the screen must keep the draft, because the next instance shows it unchanged
        // along with its count.
        c.pause().stop().destroy();

        FeedBackActivity again = Robolectric.setupActivity(FeedBackActivity.class);
        assertEquals(sb.toString(), ((EditText) again.findViewById(R.id.edittext_id_feedback)).getText().toString());
        assertEquals("200/200", ((TextView) again.findViewById(R.id.textview_id_fontnumber)).getText().toString());
    }

    @Test
    public void aLongPasteKeepsItsFirst200Characters() {
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        EditText box = (EditText) activity.findViewById(R.id.edittext_id_feedback);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 20000; i++) {
            sb.append((char) ('a' + i % 26));
        }
        // One append of 20000 characters is cut to its first 200 instead of being rejected whole,
        // and the cursor ends after the kept text.
        box.getText().append(sb);
        assertEquals(sb.substring(0, 200), box.getText().toString());
        assertEquals(200, box.getSelectionStart());
    }
}

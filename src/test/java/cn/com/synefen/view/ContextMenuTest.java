package cn.com.synefen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import cn.com.synefen.dialog.PopMenuDialog;

import java.util.AbstractMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContextMenuTest {

    @Test
    public void menuSitsUnderTheTitleBarAndAMenuItemDismissesIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View titleBar = new View(activity);
        // The title bar is 60 high, and the dialog must use that height as its y offset under it.
        titleBar.layout(0, 0, 300, 60);
        ContextMenuBuilder builder = new ContextMenuBuilder(activity);
        // The dialog is stored on the builder, so MenuItemClickListener dismisses this same
        // instance.
        builder.menuDialog = new PopMenuDialog(activity);
        builder.menuDialog.setDialogLoaction(titleBar);
        builder.menuDialog.show();
        assertEquals(Gravity.TOP | Gravity.RIGHT, builder.menuDialog.getWindow().getAttributes().gravity);
        assertEquals(60, builder.menuDialog.getWindow().getAttributes().y);

        // Whatever the item's handler does, the click must dismiss the menu.
        Map.Entry<Object, Object> item = new AbstractMap.SimpleEntry<Object, Object>(
                new FetionConversationTitleRightContextView.MenuPlaceholder(),
                new FetionConversationTitleRightContextView.MenuClickHandler());
        new MenuItemClickListener(builder, item).onClick(titleBar);
        assertFalse(builder.menuDialog.isShowing());
    }
}

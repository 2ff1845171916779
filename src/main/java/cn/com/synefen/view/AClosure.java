package cn.com.synefen.view;

import android.view.View;

import java.util.Map;

/**
 * Click handler for one menu item; the entry key must be a MenuAction and its value a
 * MenuActionHandler, or the casts fail.
 */
class AClosure implements View.OnClickListener {
    final ContextMenuBuilder builder;
    final Map.Entry entry;

    AClosure(ContextMenuBuilder builder, Map.Entry entry) {
        this.builder = builder;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        ((FetionConversationTitleRightContextView.MenuActionHandler) entry.getValue())
                .onMenuAction((FetionConversationTitleRightContextView.MenuAction) entry.getKey(), builder.menuDialog);
    }
}

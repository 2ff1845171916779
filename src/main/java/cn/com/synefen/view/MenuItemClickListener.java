package cn.com.synefen.view;

import android.view.View;

import java.util.Map;

/**
 * Click handler for one menu item; the entry key must be a MenuPlaceholder and its value a
 * MenuClickHandler, or the casts fail.
 */
class MenuItemClickListener implements View.OnClickListener {
    final ContextMenuBuilder builder;
    final Map.Entry entry;

    MenuItemClickListener(ContextMenuBuilder builder, Map.Entry entry) {
        this.builder = builder;
        this.entry = entry;
    }

    /**
     * builder.menuDialog is read at click time, so the handler gets whatever dialog the builder
     * holds then.
     */
    @Override
    public void onClick(View view) {
        ((FetionConversationTitleRightContextView.MenuClickHandler) entry.getValue())
                .dismissMenu((FetionConversationTitleRightContextView.MenuPlaceholder) entry.getKey(), builder.menuDialog);
    }
}

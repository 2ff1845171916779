/*
 * Builds the root container for a context menu and holds the dialog and intent that menu item
 * actions use. The constructor reads the item width, item height and divider height from dimension
 * resources. It then inflates the root layout and sets it to the item width, wrapping its content
 * in height and centred vertically.
 */
package cn.com.synefen.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import cn.com.synefen.R;
import cn.com.synefen.dialog.PopMenuDialog;

public class ContextMenuBuilder {

    private final LayoutInflater inflater;
    private final LinearLayout rootLayout;

    // 子项大小的定义
    private final float itemWidth;
    private final float itemHeight;
    private final float dividerHeight;
    private final Context context;
    /**
     * Public so click handlers such as MenuItemClickListener can pass the current dialog to menu actions.
     */
    public PopMenuDialog menuDialog;
    public Intent intent;

    public ContextMenuBuilder(Context context) {
        this.context = context;
        Resources res = context.getResources();
        // 这是子项的高
        this.itemHeight = res
                .getDimension(R.dimen.fetion_contextmenu_item_height);
        // 这是子项的宽
        this.itemWidth = res
                .getDimension(R.dimen.fetion_contextmenu_item_width);
        this.dividerHeight = res
                .getDimension(R.dimen.fetion_contextmenu_item_divider_height);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so its XML layout params are dropped; that is
        // why params are built and set by hand below.
        rootLayout = (LinearLayout) inflater.inflate(
                R.layout.fetion_context_root, null);
        // The float width is cut to whole pixels, so a width of 120.7 becomes 120.
        LinearLayout.LayoutParams layouParams = new LinearLayout.LayoutParams(
                (int) itemWidth, LayoutParams.WRAP_CONTENT);
        layouParams.gravity = Gravity.CENTER_VERTICAL;
        rootLayout.setLayoutParams(layouParams);
    }

}

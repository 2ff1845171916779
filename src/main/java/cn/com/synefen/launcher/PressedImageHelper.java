/*
 * Replaces an ImageView's drawable, once, with a state list. The list shows a snapshot of the
 * current image normally, and a flat tinted silhouette of it when pressed or focused. Both
 * snapshots are drawn through the one Canvas the helper owns. The applied flag blocks rebuilding
 * until clearPressedState resets it.
 */
package cn.com.synefen.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

public class PressedImageHelper {
    private final Canvas canvas;
    /**
     * Set by the first applyPressedState call that gets a non-null view; while it is true, later
     * calls do nothing.
     */
    private boolean applied;
    private int tintColor;

    public PressedImageHelper(Context ctx) {
        tintColor = ctx.getResources().getColor(android.R.color.holo_blue_light);
        canvas = new Canvas();
    }

    void applyPressedState(ImageView imageView) {
        if (!applied && imageView != null) {
            applied = true;
            BitmapWrapperDrawable normalDrawable = new BitmapWrapperDrawable(renderNormal(imageView, canvas));
            BitmapWrapperDrawable pressedDrawable = new BitmapWrapperDrawable(renderTinted(imageView, canvas));
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[]{
                    android.R.attr.state_pressed}, pressedDrawable);
            stateDrawable.addState(new int[]{
                    android.R.attr.state_focused}, pressedDrawable);
            // The empty state set matches every state, and a StateListDrawable uses the first
            // entry that matches, so this fallback must come after the pressed and focused
            // entries.
            stateDrawable.addState(new int[0], normalDrawable);
            imageView.setImageDrawable(stateDrawable);
        }

    }

    void clearPressedState(ImageView imageView) {
        // Only resets the flag and asks for a redraw. The state list stays on the view, and the
        // next applyPressedState snapshots whatever drawable the view then holds.
        applied = false;
        if (imageView != null) {
            imageView.invalidate();
        }

    }

    private Bitmap renderNormal(ImageView img, Canvas c) {
        Drawable src = img.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(src.getIntrinsicWidth(), src.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        c.setBitmap(bitmap);
        c.save();
        src.draw(c);
        c.restore();
        c.setBitmap(null);
        return bitmap;
    }

    private Bitmap renderTinted(ImageView img, Canvas c) {
        Drawable src = img.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(src.getIntrinsicWidth(), src.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        c.setBitmap(bitmap);
        c.save();
        src.draw(c);
        c.restore();
        // SRC_IN keeps each pixel's alpha from the drawn image and replaces its color with
        // tintColor, giving a one-color silhouette of the same shape.
        c.drawColor(tintColor, PorterDuff.Mode.SRC_IN);
        c.setBitmap(null);
        return bitmap;
    }
}

package cn.com.synefen.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A drawable of one bitmap whose intrinsic size is the bitmap's size.
 */
public class BitmapWrapperDrawable extends BitmapDrawable {

    public BitmapWrapperDrawable(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 means no intrinsic size when no bitmap is set. Otherwise the size is in plain bitmap
        // pixels, with no density scaling.
        return getBitmap() == null ? -1 : getBitmap().getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBitmap() == null ? -1 : getBitmap().getHeight();
    }
}

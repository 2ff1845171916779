package cn.com.synefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.synefen.StyleAttrs;

/**
 * 圆角的View
 * 
 */
public class RoundAngleImageView extends ImageView {
    private int roundWidth = 8;
    private int roundHeight = 8;
    private Paint mPaint;
    private Path mPath;
    private RectF mRect;
    private Bitmap mBitmap;
    private Canvas mCanvas;

    public RoundAngleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    StyleAttrs.Styleable.RoundAngleImageView);
            roundWidth = a.getDimensionPixelSize(StyleAttrs.Styleable.RoundAngleImageView_roundWidth, roundWidth);
            roundHeight = a.getDimensionPixelSize(StyleAttrs.Styleable.RoundAngleImageView_roundHeight, roundHeight);
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            // Without attributes the defaults are in dp and are scaled to pixels; e.g. 8 at
            // density 2.0 gives 16 px.
            roundWidth = (int) (roundWidth * density);
            roundHeight = (int) (roundHeight * density);
        }

        mCanvas = new Canvas();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mPath = new Path();
        mRect = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A view without width or height has nothing to round and no bitmap can be made for it.
        if (width == 0 || height == 0) {
            super.draw(canvas);
            return;
        }
        // The offscreen bitmap and mask path are rebuilt only when the view size changes or
        // setRoundAngle dropped the bitmap.
        if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas.setBitmap(mBitmap);

            mRect.set(0, 0, width, height);
            mPath.reset();
            mPath.addRect(mRect, Path.Direction.CW);
            // The outer rectangle goes clockwise and the rounded one counter-clockwise, so under
            // the winding fill only the corners outside the rounded rectangle are filled.
            mPath.addRoundRect(mRect, roundWidth, roundHeight, Path.Direction.CCW);
        }

        // 先绘制到离屏位图，再挖去圆角以外的部分
        mBitmap.eraseColor(Color.TRANSPARENT);
        super.draw(mCanvas);

        // DST_OUT clears the pixels under the path, which removes the corners.
        mCanvas.drawPath(mPath, mPaint);

        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    public void setRoundAngle(Context context, int roundWidth, int roundHeight) {
        this.roundWidth = roundWidth;
        this.roundHeight = roundHeight;
        // init runs again without attributes, so the given radii are multiplied by density and the
        // paint, path and canvas are made new; dropping the bitmap makes the next draw rebuild them.
        init(context, null);
        mBitmap = null;
    }
}

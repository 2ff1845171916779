/*
 * Turns an icon bitmap, in place, into its shadow. The bitmap's alpha is blurred outward for an
 * ambient shadow and a thin highlight rim, then inverted and blurred inward for a key shadow. The
 * three masks are painted back into the cleared bitmap in the caller's colors. Blur radii are
 * fixed in pixels at class load from the screen density. The caller's Canvas is moved between
 * intermediate bitmaps and holds no bitmap on return; every overload ends in the six-argument
 * drawShadow.
 */
package cn.com.synefen.launcher;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import cn.com.synefen.LauncherApplication;

public class ShadowRenderer {

    public static final int shadowSize;
    public static final int unitPx;

    private static final BlurMaskFilter outerBlurLarge;
    private static final BlurMaskFilter outerBlurMedium;
    private static final BlurMaskFilter outerBlurSmall;
    private static final BlurMaskFilter outerBlurTiny;

    private static final BlurMaskFilter normalBlurMedium;
    private static final BlurMaskFilter normalBlurLarge;
    private static final BlurMaskFilter normalBlurSmall;

    static {
        // Every size below is a dp value times density: at density 2.0, unitPx is 2, shadowSize is
        // 24 and outerBlurLarge blurs 24 px.
        float density = LauncherApplication.getDensity();
        unitPx = (int) (1.0F * density);

        shadowSize = (int) (12.0F * density);

        outerBlurLarge = new BlurMaskFilter(12.0F * density, BlurMaskFilter.Blur.OUTER);
        outerBlurMedium = new BlurMaskFilter(6.0F * density, BlurMaskFilter.Blur.OUTER);
        outerBlurSmall = new BlurMaskFilter(2.0F * density, BlurMaskFilter.Blur.OUTER);
        outerBlurTiny = new BlurMaskFilter(1.0F * density, BlurMaskFilter.Blur.OUTER);
        normalBlurMedium = new BlurMaskFilter(6.0F * density, BlurMaskFilter.Blur.NORMAL);
        normalBlurLarge = new BlurMaskFilter(4.0F * density, BlurMaskFilter.Blur.NORMAL);
        normalBlurSmall = new BlurMaskFilter(2.0F * density, BlurMaskFilter.Blur.NORMAL);
    }

    private final Paint blurPaint;
    private final Paint clearPaint;
    private final Paint bitmapPaint;

    ShadowRenderer() {
        this.bitmapPaint = new Paint();
        this.blurPaint = new Paint();
        this.clearPaint = new Paint();
        this.bitmapPaint.setFilterBitmap(true);
        this.bitmapPaint.setAntiAlias(true);
        this.blurPaint.setFilterBitmap(true);
        this.blurPaint.setAntiAlias(true);
        // DST_OUT erases the destination wherever the source is opaque; it is used to cut the key
        // shadow back to the inside of the shape.
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.clearPaint.setFilterBitmap(true);
        this.clearPaint.setAntiAlias(true);
    }

    void drawShadow(Bitmap dest, Canvas destCanvas, int ambientShadowColor, int highlightColor, int blurThickness) {
        drawShadow(dest, destCanvas, ambientShadowColor, highlightColor, true, blurThickness);
    }

    void drawShadow(Bitmap dest, Canvas destCanvas, int ambientShadowColor, int highlightColor, boolean minimize, int blurThickness) {
        BlurMaskFilter ambientShadowBlurMask;
        if (minimize) {
            // Clear pixels whose alpha is below 188 before extracting the mask
            int[] buffer = new int[(dest.getWidth() * dest.getHeight())];
            dest.getPixels(buffer, 0, dest.getWidth(), 0, 0, dest.getWidth(), dest.getHeight());
            for (int k = 0; k < buffer.length; k++) {
                // The unsigned shift isolates the alpha byte: 0xB0FFFFFF gives 176 and is cleared,
                // while 0xC0FFFFFF gives 192 and stays. This rewrites dest itself, so dest must be
                // mutable.
                if (buffer[k] >>> 24 < 188) {
                    buffer[k] = 0;
                }
            }
            dest.setPixels(buffer, 0, dest.getWidth(), 0, 0, dest.getWidth(), dest.getHeight());
        }

        Bitmap alphaMask = dest.extractAlpha();
        int[] ambientShadowBlurUnderOffset = new int[2];
        // blurThickness picks the ambient outer blur: 0 gives 6 dp, 1 gives 2 dp and 2 gives 12
        // dp. Any other value throws before dest is cleared, though minimize may already have
        // rewritten it.
        switch (blurThickness) {
            case 0:
                ambientShadowBlurMask = outerBlurMedium;
                break;
            case 1:
                ambientShadowBlurMask = outerBlurSmall;
                break;
            case 2:
                ambientShadowBlurMask = outerBlurLarge;
                break;
            default:
                throw new RuntimeException("Invalid blur thickness");
        }
        this.blurPaint.setMaskFilter(ambientShadowBlurMask);
        // With a blurring paint, extractAlpha returns a larger bitmap and writes into the offset
        // array where that bitmap's origin sits relative to dest's. The results are drawn back at
        // those offsets.
        Bitmap ambientShadowMask = alphaMask.extractAlpha(this.blurPaint, ambientShadowBlurUnderOffset);
        this.blurPaint.setMaskFilter(blurThickness == 2 ? outerBlurSmall : outerBlurTiny);
        int[] highlightBlurOffset = new int[2];
        Bitmap highlightBlurMask = alphaMask.extractAlpha(this.blurPaint, highlightBlurOffset);
        destCanvas.setBitmap(alphaMask);
        // SRC_OUT with opaque black writes alpha as 1 minus the old alpha, which inverts the mask
        // so it covers everything outside the shape. This must follow the two outer extractions,
        // which need the original mask.
        destCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC_OUT);
        BlurMaskFilter keyShadowFilter;
        switch (blurThickness) {
            case 0:
                keyShadowFilter = normalBlurLarge;
                break;
            case 1:
                keyShadowFilter = normalBlurSmall;
                break;
            case 2:
                keyShadowFilter = normalBlurMedium;
                break;
            default:
                throw new RuntimeException("Invalid blur thickness");
        }
        this.blurPaint.setMaskFilter(keyShadowFilter);
        int[] unscaledBlurOffset = new int[2];
        Bitmap unscaledBlurMask = alphaMask.extractAlpha(this.blurPaint, unscaledBlurOffset);
        destCanvas.setBitmap(unscaledBlurMask);
        // Drawing the inverted mask at minus the offset lines it up with its original place inside
        // the larger blurred bitmap. DST_OUT then erases all blur lying outside the shape, leaving
        // an inner shadow.
        destCanvas.drawBitmap(alphaMask, -unscaledBlurOffset[0], -unscaledBlurOffset[1], this.clearPaint);
        // The left and top padding bands added by the blur are not covered by the drawn mask, so
        // they are erased separately.
        destCanvas.drawRect(0.0F, 0.0F, -unscaledBlurOffset[0], unscaledBlurMask.getHeight(), this.clearPaint);
        destCanvas.drawRect(0.0F, 0.0F, unscaledBlurMask.getWidth(), -unscaledBlurOffset[1], this.clearPaint);
        destCanvas.setBitmap(dest);
        // Wipes dest's original pixels; from here on it holds only the shadow layers.
        destCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.bitmapPaint.setColor(ambientShadowColor);
        // Drawing an alpha-only bitmap paints the paint's color through its mask. The key and
        // ambient shadows both take ambientShadowColor, and the highlight, drawn last, takes
        // highlightColor on top.
        destCanvas.drawBitmap(unscaledBlurMask, unscaledBlurOffset[0], unscaledBlurOffset[1], this.bitmapPaint);
        destCanvas.drawBitmap(ambientShadowMask, ambientShadowBlurUnderOffset[0], ambientShadowBlurUnderOffset[1], this.bitmapPaint);
        this.bitmapPaint.setColor(highlightColor);
        destCanvas.drawBitmap(highlightBlurMask, highlightBlurOffset[0], highlightBlurOffset[1], this.bitmapPaint);
        destCanvas.setBitmap(null);
        highlightBlurMask.recycle();
        ambientShadowMask.recycle();
        unscaledBlurMask.recycle();
        alphaMask.recycle();
    }

    void drawShadow(Bitmap dest, Canvas destCanvas, int ambientShadowColor, int highlightColor) {
        drawShadow(dest, destCanvas, ambientShadowColor, highlightColor, 2);
    }

    void drawShadow(Bitmap dest, Canvas destCanvas, int ambientShadowColor, int highlightColor, boolean minimize) {
        drawShadow(dest, destCanvas, ambientShadowColor, highlightColor, minimize, 1);
    }

    /**
     * Same as thickness 1 with minimize on: a 2 dp ambient blur, a 1 dp highlight and a 2 dp key
     * blur.
     */
    void drawThinShadow(Bitmap dest, Canvas destCanvas, int ambientShadowColor, int highlightColor) {
        drawShadow(dest, destCanvas, ambientShadowColor, highlightColor, 1);
    }
}

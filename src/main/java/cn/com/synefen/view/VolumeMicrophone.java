/*
 * Draws a microphone icon filled with a gradient whose level follows the volume. The fill's top
 * edge is a wave animated by a frame counter. Each frame paints the fill path into an offscreen
 * bitmap, then draws the icon over it with DST_ATOP. The result keeps only the icon's shape: the
 * fill shows where it overlaps the icon, and the icon's own pixels show elsewhere.
 */
package cn.com.synefen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cn.com.synefen.R;

public class VolumeMicrophone extends View {
	Paint mPaint;
	Paint mPaintRecet;
	private float mVolume;
	private int mHeight;
	private Path path;
	// 动画帧计数器,所有实例共用
	private static int frameIndex = 0;
	public VolumeMicrophone(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VolumeMicrophone(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		path = new Path();
		mPaintRecet = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintRecet.setStyle(Paint.Style.FILL);
		LinearGradient shader = new LinearGradient(0, 0, 80, 80, getResources()
				.getColor(R.color.voice_begin_color), getResources().getColor(
				R.color.voice_end_color), Shader.TileMode.MIRROR);
		mPaintRecet.setShader(shader);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
		mCanvas = new Canvas();
		bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.mic_audio_icon);
	}

	public void setVolume(float volume) {
		mVolume = volume;
		invalidate();
	}

	static final int MAX_VOLUME = 80;
	/**
	 * A triangle wave with a period of 16 frames: it rises from 1 to 9, then falls back to 2.
	 */
	private int[] count = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 8, 7, 6, 5, 4, 3, 2 };

	private Bitmap mBitmap;
	private Canvas mCanvas;
	Bitmap bitmap;
	@Override
	protected void onDraw(Canvas canvas) {
		frameIndex = frameIndex + 1;
		if(frameIndex >= 16){
			frameIndex = 0;
		}
		 // 9 - 2*count runs from 7 at count 1 to -9 at count 9. The two control points move in
		 // opposite directions, so the wave flips as the frames advance.
		 int specup = 0 - count[frameIndex] * 2 + 9;
		 int specdown = 0 - count[frameIndex] * 2 + 9;
		int width = getWidth();
		int height = getHeight();
		mHeight = getHeight();
		// Volume 0 gives -10, 40 gives -60 and 80 gives -110. The surface sits at the centre plus
		// this offset, so louder input raises the fill.
		float offset = (100 * (1.0f - Math.abs(mVolume) / MAX_VOLUME)) - 110;

		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		// A new bitmap is made at the view's current size on each frame, after the previous one is
		// recycled.
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas.setBitmap(mBitmap);
		
		
		path.reset();
		// The fill is 100 px wide and centred horizontally; the path closes down at the view's
		// bottom edge.
		path.moveTo(getWidth() / 2 - 50, getHeight() / 2 + offset);
		path.cubicTo(getWidth() / 2 - specdown, getHeight() / 2 - specup + offset,
				getWidth() / 2 + specdown, getHeight() / 2 + specup
						+ offset, getWidth() / 2 + 50, getHeight() / 2 + offset);
		path.lineTo(getWidth() / 2 + 50, mHeight);
		path.lineTo(getWidth() / 2 - 50, getHeight());

		// 闭合path
		path.close();
        
		mCanvas.drawPath(path, mPaintRecet);
		mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
		canvas.drawBitmap(mBitmap, 0, 0, null);
		super.onDraw(canvas);
		postInvalidateDelayed(ANIMATION_INTERVAL);
	}

	/**
	 * 400 ms per frame, so a full wave cycle takes 6.4 s.
	 */
	static final long ANIMATION_INTERVAL = 400;
}

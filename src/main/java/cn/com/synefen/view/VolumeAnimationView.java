/*
 * Draws a filled bar that rises from the bottom in proportion to the absolute volume over
 * MAX_VOLUME. It redraws itself every 70 ms.
 */
package cn.com.synefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.synefen.R;

public class VolumeAnimationView extends View {
	Paint mPaintRecet;
	private float mVolume;
	private int mHeight;

	public VolumeAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VolumeAnimationView(Context context) {
		super(context);
		init(context);
	}

	void init(Context context) {
		mPaintRecet = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintRecet.setStyle(Paint.Style.FILL);
		mPaintRecet.setColor(context.getResources().getColor(
				R.color.audio_record_color));
	}

	public void setVolume(float volume) {
		mVolume = volume;
		invalidate();
	}

	static final int MAX_VOLUME = 80;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mHeight = getHeight();
		// With a volume of 20 and a height of 200: (1 - 20/80) * 200 = 150, so the bar spans 150
		// to 200. Negative volumes act like positive ones, and volumes above 80 push the top above
		// the view.
		float offset = (1.0f - Math.abs(mVolume) / MAX_VOLUME) * (mHeight);

		canvas.drawRect(0, offset, getWidth(), mHeight,
				mPaintRecet);
		postInvalidateDelayed(ANIMATION_INTERVAL);
	}

	static final long ANIMATION_INTERVAL = 70;
}

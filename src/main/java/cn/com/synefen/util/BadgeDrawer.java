/*
 * Renders a count string in white on a mutable copy of a bitmap, so the input stays unchanged,
 * centered both ways and sized from a dimension resource.
 */
package cn.com.synefen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.com.synefen.R;

/**
 * 修饰Bitmap减号或者角标
 * 
 *
 */
public class BadgeDrawer {
	public static Bitmap drawCounter(Context ctx, Bitmap bitmap, String count) {
		Bitmap.Config type = bitmap.getConfig();
		// getConfig can return null, and copy needs a concrete config.
		if(type==null) type = Bitmap.Config.ARGB_8888;
		Bitmap res = bitmap.copy(type, true);
		Canvas canvas = new Canvas(res);
		Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
		mTextPaint.setTextSize(ctx.getResources().getDimensionPixelSize(
				R.dimen.counter_font_size));
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		Rect mRect = new Rect();
		float fontHeight = fm.bottom - fm.top;  
		// Baseline that centers the text box vertically: height 100, top -30 and bottom 8 give 100
		// - 31 - 8 = 61.
		float fontTotalHeight = res.getHeight() - (res.getHeight() - fontHeight) / 2 - fm.bottom;
		canvas.drawText(count, res.getWidth() / 2, fontTotalHeight, mTextPaint);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return res;
	}
}

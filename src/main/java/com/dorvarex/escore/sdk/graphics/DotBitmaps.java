package com.dorvarex.escore.sdk.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dorvarex.escore.sdk.util.DeviceUtil;

/**
 * 截图翻页圆点
 */
public class DotBitmaps {
	public static Bitmap selected(Context context) {
		return dot(context, Color.rgb(59, 228, 189));
	}

	public static Bitmap normal(Context context) {
		return dot(context, Color.rgb(168, 173, 179));
	}

	private static Bitmap dot(Context context, int color) {
		// Never below 8 px, whatever dpToPx returns.
		int size = Math.max(DeviceUtil.dpToPx(context, 8), 8);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// The circle fills the square edge to edge; the corners stay transparent.
		new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return bitmap;
	}
}

package com.dorvarex.escore.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * Returns null when the stream cannot be decoded as a bitmap.
	 */
	public static Bitmap decodeStream(InputStream stream) {
		return BitmapFactory.decodeStream(stream);
	}

	public static Drawable toDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Returns null if the asset cannot be opened or read.
	 */
	public static Drawable loadAssetDrawable(String fileName, Context context) {
		AssetManager am = context.getResources().getAssets();
		InputStream stream = null;
		Drawable drawable = null;
		
		try {
			stream = am.open(fileName);
			drawable = streamToDrawable(stream);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return drawable;
	}

	public static Drawable streamToDrawable(InputStream stream) {
		Bitmap bitmap = decodeStream(stream);
		return toDrawable(bitmap);
	}

}

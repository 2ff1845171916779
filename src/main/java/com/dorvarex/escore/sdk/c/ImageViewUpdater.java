package com.dorvarex.escore.sdk.c;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Sets a loaded bitmap on the UI thread if the view still waits for the same url.
 */
class ImageViewUpdater implements Runnable {
	final ImageLoader loader;
	private final ImageView view;
	private final String url;
	Bitmap bitmap;

	ImageViewUpdater(ImageLoader loader, ImageView view, String url) {
		this.loader = loader;
		this.view = view;
		this.url = url;
	}

	void post(Bitmap bitmap) {
		this.bitmap = bitmap;
		new Handler(Looper.getMainLooper()).post(this);
	}

	public void run() {
		// By the time this runs the view may have been rebound to another url; only the latest
		// requested url is drawn.
		if (bitmap != null && url.equals(loader.viewUrls.get(view)))
			view.setImageBitmap(bitmap);
	}
}

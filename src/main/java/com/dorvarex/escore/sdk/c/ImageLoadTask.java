package com.dorvarex.escore.sdk.c;

import android.content.Context;

/**
 * Fetches one image on the loader's pool and hands it to the updater.
 */
class ImageLoadTask implements Runnable {
	final ImageLoader loader;
	private final Context context;
	private final String url;
	private final int width;
	private final int height;
	private final ImageViewUpdater updater;

	ImageLoadTask(ImageLoader loader, Context context, String url, int width, int height, ImageViewUpdater updater) {
		this.loader = loader;
		this.context = context;
		this.url = url;
		this.width = width;
		this.height = height;
		this.updater = updater;
	}

	/**
	 * Downloads on the pool thread and passes the result unchanged to the updater's post.
	 */
	public void run() {
		updater.post(loader.downloadImage(context, url, width, height));
	}
}

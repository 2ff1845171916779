/*
 * Loads bitmaps off the main thread for image views or callbacks and delivers them back on the
 * main thread. Callers go through setImage, setImageWithSize or loadBitmapInto, which first try
 * the shared memory cache and otherwise push a LoadRequest onto a shared stack. Up to six worker
 * threads pop requests, try the cache again, then the local file, then download the url to a local
 * path and decode it. Results and download progress return through a main-looper Handler, which
 * drops a result when the view or callback has since been tagged with a different url.
 */
package cn.com.synefen.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;

import cn.com.synefen.theme.update.parser.ThemeStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Stack;
import java.util.WeakHashMap;

public class AsyncImageLoader extends Thread {

	public static final String TAG = AsyncImageLoader.class.getSimpleName();

	/**
	 * Pending requests shared by all workers; as a stack, the most recently added request is
	 * served first.
	 */
	private static final Stack<LoadRequest> taskStack = new Stack<LoadRequest>();
	/**
	 * Cache of decoded bitmaps keyed by url; each value is soft, so a lookup can find the key but
	 * get null from the reference.
	 */
	private static final WeakHashMap<String, SoftReference<Bitmap>> memoryCache = new WeakHashMap<String, SoftReference<Bitmap>>();

	/**
	 * Six worker slots; addTask refills any slot whose thread is missing or has finished.
	 */
	private static Thread[] workerThreads = new AsyncImageLoader[6];

	private static int cacheCount = 0;
	/**
	 * Starts at 0, so the first trimCache call always clears the cache and records the time.
	 */
	private static long lastClearTime = 0;
	/**
	 * Runs on the main looper: what 1 is a delayed setImage with {view, url}, what 2 delivers a
	 * finished request, and what 3 reports download progress with total in arg1 and bytes so far
	 * in arg2.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				Object[] objArr = (Object[]) msg.obj;
				setImage((ImageView) objArr[0], (String) objArr[1]);
				break;
			case 2:
				LoadRequest request = (LoadRequest) msg.obj;
				request.onLoaded(request.url, request.bitmap);
				break;
			case 3:
				request = (LoadRequest) msg.obj;
				int total = msg.arg1;
				int curSize = msg.arg2;
				request.onProgress(request.url, total, curSize);
				break;
			default:
				break;
			}
		}
	};

	public static void loadBitmap(final ImageCallback callback, final String url, final int reqWidth,
			final int reqHeight) {
		loadBitmapInto(callback, null, url, 0, 0);
	}

	public static void loadBitmapInto(final ImageCallback callback, final ImageView imageView, final String url,
			final int reqWidth, final int reqHeight) {

		// As in setImageWithSize, no network means an http: url gets a null bitmap and nothing more;
		// local files still load.
		if (!AppUtils.isNetworkAvailable() && callback != null && url != null && url.startsWith("http:")) {
			callback.onLoaded(url, null);
			return;
		}

		// May empty the cache before the lookup below, which then misses and queues a load.
		trimCache();

		if (callback != null) {
			if (url == null) {
				Log.v(TAG, "url or ImageView is null, return from \"setAsyncImage()\"");
				callback.onLoaded(null, null);
			} else {
				try {
					// remember the url this callback currently waits for
					callback.setTag(-486416895, url);

					Bitmap bitmap = null;
					synchronized (memoryCache) {
						// A bitmap that has been recycled cannot be drawn, so its entry is removed
						// and the request is treated as a miss.
						bitmap = memoryCache.containsKey(url) ? memoryCache.get(url).get() : null;
						if (bitmap != null && bitmap.isRecycled()) {
							memoryCache.remove(url);
							bitmap = null;
						}

						Log.v(TAG, (bitmap == null ? "not " : "") + "found bitmap from memory cache, url: " + url);
					}

					if (bitmap != null) {
						callback.onLoaded(url, bitmap);
					} else {
						LoadRequest task = new LoadRequest() {
							@Override
							public void onLoaded(String url, Bitmap bitmap) {
								// Drops stale results: if the callback was reused for url B while
								// url A was loading, A's result no longer matches the tag and is
								// ignored.
								if (url.equals(callback.getTag(-486416895))) {
									callback.onLoaded(url, bitmap);
								}
							}

							@Override
							public void onProgress(String url, int total, int curProgress) {
								callback.onProgress(url, total, curProgress);
							}
						};
						task.reqWidth = reqWidth;
						task.reqHeight = reqHeight;
						// The worker never reads this view; results still reach the caller only
						// through the callback.
						task.imageView = imageView;

						addTask(url, task);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	public static void setImage(final ImageView imageView, final String url) {
		setImageWithSize(imageView, url, 0, 0);
	}

	public static void setImageWithSize(final ImageView imageView, final String url, final int reqWidth,
			final int reqHeight) {
		// No network means nothing happens for an http: url and the view keeps its current image
		// (loadBitmapInto hands its callback a null instead); local files still load.
		if (!AppUtils.isNetworkAvailable() && url != null && url.startsWith("http:")) {
			return;
		}

		trimCache();
		// Null url or view only logs; nothing is queued.
		if (url == null || imageView == null) {
			Log.v(TAG, "url: " + (url == null ? "null" : url));
			Log.v(TAG, "imageView: " + (imageView == null ? "null" : "is a Object"));
			Log.v(TAG, "url or ImageView is null, return from \"setAsyncImage()\"");
		} else {
			try {
				// remember the url this view currently expects
				imageView.setTag(-486416895, url);

				Bitmap bitmap = null;
				synchronized (memoryCache) {
					bitmap = memoryCache.containsKey(url) ? memoryCache.get(url).get() : null;
					if (bitmap != null && bitmap.isRecycled()) {
						memoryCache.remove(url);
						bitmap = null;
					}

					Log.v(TAG, (bitmap == null ? "not " : "") + "found bitmap from memory cache, url: " + url);
				}
				
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					LoadRequest task = new LoadRequest() {
						@Override
						public void onLoaded(String url, Bitmap bitmap) {
							// Same staleness check as the callback path, against the view's tag,
							// so a recycled list row never shows an old image.
							if (url.equals(imageView.getTag(-486416895))) {
								imageView.setImageBitmap(bitmap);
							}
						}

						@Override
						public void onProgress(String url, int total, int curProgress) {
						}
					};
					task.reqWidth = reqWidth;
					task.reqHeight = reqHeight;

					addTask(url, task);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Defers the whole setImage call, including the cache lookup, to the main thread after
	 * delayMillis; a null url or view posts nothing.
	 */
	public static void setImageDelayed(final ImageView imageView, final String url, final int delayMillis) {

		trimCache();
		if (url == null || imageView == null) {
		} else {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = new Object[] { imageView, url };

			handler.sendMessageDelayed(msg, delayMillis);
		}
	}

	public static void addTask(String url, LoadRequest task) {
		trimCache();
		task.url = url;
		// The url is stored on the request before it becomes visible to workers, which read it
		// right after popping.
		taskStack.add(task);

		synchronized (workerThreads) {
			// Each call revives every empty or finished slot, so after an idle spell all six
			// workers start again.
			for (int i = 0; i < workerThreads.length; i++) {
				Thread t = workerThreads[i];

				if (t == null || !t.isAlive()) {
					workerThreads[i] = new AsyncImageLoader();
					workerThreads[i].start();
				}
			}
		}
	}

	private static void trimCache() {
		synchronized (memoryCache) {
			// Clears everything when there are more than 30 entries or more than 60000 ms have
			// passed since the last clear, e.g. a clear at t and a call at t+60001 empties the
			// cache.
			if (memoryCache.size() > 30 || System.currentTimeMillis() - lastClearTime > 60000L) {
				memoryCache.clear();
				cacheCount = 0;
				lastClearTime = System.currentTimeMillis();
			}
		}
	}

	public static void clearCache() {
		synchronized (memoryCache) {
			memoryCache.clear();
			cacheCount = 0;
			lastClearTime = System.currentTimeMillis();
		}
	}

	public static void putCache(String url, Bitmap bitmap) {
		trimCache();
		synchronized (memoryCache) {
			memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}

	public static Bitmap getCache(String url) {
		synchronized (memoryCache) {
			// No recycled check here, unlike the loaders, so the caller may receive a recycled
			// bitmap or null.
			return memoryCache.containsKey(url) ? memoryCache.get(url).get() : null;
		}
	}

	// each worker polls the task stack a limited number of times, then ends
	@Override
	public void run() {
		// A worker runs 20 rounds; with an empty stack each round sleeps 200 ms, so an idle worker
		// ends after about 4 seconds.
		for (int i = 0; i < 20; ++i) {
			try {
				if (taskStack.isEmpty()) {
					Thread.sleep(200);
					continue;
				}
				LoadRequest request = taskStack.pop();
				String urlPath = request.url;
				// http: urls map to a local path from ThemeStorage, which both holds a previously
				// downloaded file and receives a new download; other urls are used as file paths
				// directly.
				String path = urlPath.startsWith("http:") ? ThemeStorage.getCachedImagePath(urlPath): urlPath;
				if (path != null) {
					Bitmap bitmap = null;
					synchronized (memoryCache) {
						SoftReference<Bitmap> ref = memoryCache.containsKey(urlPath) ? (memoryCache
								.get(urlPath)) : null;
						if (ref != null) {
							bitmap = ref.get();
							if (bitmap != null && bitmap.isRecycled()) {
								memoryCache.remove(urlPath);
								bitmap = null;
							}
							if (bitmap != null) {
								Log.v(TAG, "found bitmap from mem cache: " + urlPath);
							}
						}
						if (bitmap == null) {
							// Sampled decoding only when both requested sizes are positive;
							// otherwise the file is decoded at full size.
							if (request.reqHeight > 0 && request.reqWidth > 0) {
								bitmap = BitmapLoader.decodeSampledFile(path, request.reqWidth, request.reqHeight);
							} else {
								bitmap = BitmapLoader.loadBitmap(path);
							}
							if (bitmap != null) {
								Log.v(TAG, "found bitmap from file system, \r\n~~~~~~~~~~ url: " + urlPath + "\r\n~~~~~~~~~~ local path: " + path);
							}
						}
					}
					if (bitmap == null) {
						// Reached when neither the cache nor the local file gave a bitmap; only a
						// bitmap obtained this way is put into the cache below.
						bitmap = fetchBitmap(urlPath, path, request);
						if (bitmap != null) {
							Log.v(TAG, "found bitmap from network, url: " + path);
							synchronized (memoryCache) {
								memoryCache.put(urlPath, new SoftReference<Bitmap>(bitmap));
							}
						}
					}

					if (bitmap == null) {
						Log.e(TAG, "can not create or find bitmap, \r\n~~~~~~~~~~~~ url: " + urlPath + "\r\n~~~~~~~~~~~~ path: " + path);
					}
					// A null bitmap is still delivered, so every popped request ends with one
					// what-2 message.
					request.bitmap = bitmap;
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = request;
					handler.sendMessage(msg);
				} else {
					// No local path for the url: the request completes with a null bitmap.
					request.bitmap = null;
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = request;
					handler.sendMessage(msg);
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	private static Bitmap fetchBitmap(String url, String path, LoadRequest task) {
		Boolean result = downloadFile(url, path, task);
		// Decodes the file just written to path only after a successful download.
		if (result) {
			return BitmapLoader.loadBitmap(path);
		}
		return null;
	}

	private static Boolean downloadFile(String url, String path, LoadRequest task) {
		Boolean download;
		FileOutputStream fos = null;
		InputStream iis = null;
		Log.v(TAG, "will download from--: " + url);
		Log.v(TAG, "need save to--------: " + path);
		try {
			URL fileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			// HttpURLConnection reports -1 when the length is unknown, and that value is passed on
			// as the progress total.
			int total = conn.getContentLength();
			iis = fileUrl.openStream();
			if (iis == null) {
				Log.v(TAG, "can not open network stream from url: " + url);
				return false;
			}

			fos = new FileOutputStream(path);
			byte[] buffer = new byte[1024];
			int length;
			int curSize = 0;
			// One progress message per read of at most 1024 bytes, so a 3000-byte body sends at
			// least three messages, with the last carrying 3000.
			while ((length = iis.read(buffer)) > -1) {
				fos.write(buffer, 0, length);
				curSize += length;
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = task;
				msg.arg1 = total;
				msg.arg2 = curSize;
				handler.sendMessage(msg);
			}
			download = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			download = false;
		} finally {
			// A failure closing either stream marks the download failed even if all bytes were
			// read.
			if (null != fos) {
				try {
					fos.close();
				} catch (Exception e) {
					download = false;
					e.printStackTrace();
				}
			}
			if (null != iis) {
				try {
					iis.close();
				} catch (IOException e) {
					download = false;
					e.printStackTrace();
				}
			}
		}
		// A failed download removes the partial file it wrote, so it is not decoded later.
		if (!download && null != fos) {
			new File(path).delete();
		}
		Log.v(TAG, "download " + (download ? "successful" : "failure"));
		return download;
	}

	/**
	 * Fields are filled in by the enclosing class (url by addTask, bitmap by the worker);
	 * subclasses only implement the two callbacks, which run on the main thread.
	 */
	public static abstract class LoadRequest {
		private Bitmap bitmap;
		private String url;
		private ImageView imageView;
		private int reqWidth;
		private int reqHeight;

		public abstract void onLoaded(String url, Bitmap bitmap);

		public abstract void onProgress(String url, int total, int curProgress);
	}

	public static abstract class ImageCallback {
		/**
		 * Per-callback tags; the loader stores under one key the url the callback currently
		 * expects.
		 */
		private SparseArray<String> tags = new SparseArray<String>();

		public void setTag(int whatTag, String value) {
			tags.put(whatTag, value);
		}

		public String getTag(int whatTag) {
			return tags.get(whatTag);
		}

		public abstract void onLoaded(String url, Bitmap bitmap);

		public abstract void onProgress(String url, int total, int curProgress);
	}
}

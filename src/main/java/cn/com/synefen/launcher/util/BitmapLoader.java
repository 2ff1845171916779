/*
 * Static helpers for a launcher. They decode bitmaps from this app's resources, from other
 * packages' resources and from files, with an optional sample size derived from a target scale.
 * They also query the package manager for activities that handle launcher, dial, browse, camera,
 * settings, contacts and SMS intents. Further helpers read memory figures, kill background
 * processes and test strings for null or blank. decodeScaledFile reads only the image bounds
 * first, passes them to calculateSampleSize, then decodes the pixels.
 */
package cn.com.synefen.launcher.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class BitmapLoader {

	/**
	 * Shared canvas with dithering turned off and bitmap filtering turned on.
	 */
	private static final Canvas drawCanvas;

	static {
		drawCanvas = new Canvas();
		drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(
				Paint.DITHER_FLAG,
				Paint.FILTER_BITMAP_FLAG));
	}

	/**
	 * 加载程序默认资源忽略系统dpi，以ARGB_8888原始的尺寸加载图片<br>
	 * 注意：本方法用于从application中加载资源如R.drawable等，传入其它路径加载或加载失败由用户负责
	 * 
	 * @return 返回图片，resId为0或解码失败时返回null
	 */
	public static Bitmap loadRawBitmap(Context context, int resId) {
		Bitmap bitmap = null;
		if (resId != 0) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// Purgeable, input-shareable decoding lets the platform drop the pixel memory and
			// decode it again from the kept input when it is needed.
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(context.getResources()
					.openRawResource(resId), null, opts);
		}
		return bitmap;
	}

	/**
	 * 加载原始RGB_565图片<br>
	 * 注意：本方法用于从application中加载资源如R.drawable等，传入其它路径加载或加载失败由用户负责
	 * 
	 * @param density
	 *            未使用，实现中忽略此参数
	 * @return 返回图片
	 */
	public static Bitmap loadRawBitmap(Context context, int resId, int density) {
		Bitmap bitmap = null;
		if (resId != 0) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Same decode as the two-argument overload but in RGB_565, which uses two bytes per
			// pixel and stores no alpha, so transparent areas become opaque.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(context.getResources()
					.openRawResource(resId), null, opts);
		}
		return bitmap;
	}

	public static Bitmap decodeFileBitmap(String filePath) {
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file is logged and yields null instead of an exception.
			return bitmap;
		}
		bitmap = BitmapFactory.decodeStream(fis, null, opts);
		try {
			// A failure to close is only logged; the bitmap already decoded is still returned.
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns the inSampleSize for decoding at percent of the size in options, which must come
	 * from a bounds-only decode. For a percent of 1 or more the result is 1.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options, float percent) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int sampleSize = 1;
		int outWidth = Math.round(width * percent);
		int outHeight = Math.round(height * percent);
		if (percent < 1.0) {
			// Example: 1000 x 800 at 0.25 gives a target of 250 x 200 and outPixels of 100000.
			// Math.round(0.25) is 0, and float division by 0 gives infinity, so the loop steps to
			// 1. At 2 the count is still 200000, so it steps again; at 3 it is about 88889, and 3
			// is returned.
			sampleSize = Math.round(percent);
			int outMin = Math.round(percent);
			if (sampleSize >= outMin)
				sampleSize = outMin;
			final float totalPixels = width * height;
			float outPixels = (outWidth * outHeight) * 2;
			// grow the sample size until the decoded pixel count is at most twice the target
			while ((totalPixels / (sampleSize * sampleSize)) > outPixels) {
				sampleSize++;
			}
		}
		return sampleSize;
	}

	/**
	 * 按比例从文件加载RGB_565图片
	 * 
	 * @return 返回图片，文件不存在或解码失败时返回null
	 */
	public static Bitmap decodeScaledFile(String filePath, float percent) {
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inJustDecodeBounds fills only outWidth and outHeight without allocating pixels; the real
		// decode uses the separate decodeOpts.
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeFile(filePath, opts);
		BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
		decodeOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		decodeOpts.inPurgeable = true;
		decodeOpts.inInputShareable = true;
		decodeOpts.inSampleSize = calculateSampleSize(opts, percent);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return bitmap;
		}
		bitmap = BitmapFactory.decodeStream(fis, null, decodeOpts);
		try {
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns null when packageName is not installed.
	 */
	public static Bitmap loadResourceFromPackage(Context context,
			String packageName, int resId) {
		try {
			// CONTEXT_INCLUDE_CODE with CONTEXT_IGNORE_SECURITY gives a context for the other
			// package, so resId is looked up in that package's resources. It must be an id from
			// that package, not from this app.
			context = context.createPackageContext(packageName,
					Context.CONTEXT_INCLUDE_CODE
							| Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		return BitmapFactory.decodeStream(context.getResources()
				.openRawResource(resId), null, opts);
	}

	/**
	 * Query the system for the list of apps with launcher activity
	 */
	public static List<ResolveInfo> queryLauncherActivities(Context mContext) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Flags of 0 apply no MATCH_DEFAULT_ONLY filter, so activities without the DEFAULT
		// category are also returned; the other query methods pass 0 as well.
		return mContext.getPackageManager().queryIntentActivities(mainIntent, 0);
	}

	/** 查询拨号的app ：名字 + 图标 */
	public static List<ResolveInfo> queryDialerActivities(Context mContext) {
		Intent mainIntent = new Intent(Intent.ACTION_DIAL, null);
		return mContext.getPackageManager()
				.queryIntentActivities(mainIntent, 0);
	}

	/** 查询系统浏览器 网络 */
	public static List<ResolveInfo> queryBrowserActivities(Context mContext) {
		Intent webIntent = new Intent(Intent.ACTION_VIEW, null);
		// The bare http scheme makes only activities that accept http URLs match.
		webIntent.setData(Uri.parse("http://"));
		return mContext.getPackageManager().queryIntentActivities(webIntent, 0);
	}

	/** 查询相机app ：名字 + 图标 */
	public static List<ResolveInfo> queryCameraActivities(Context mContext) {
		Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, null);
		return mContext.getPackageManager().queryIntentActivities(cameraIntent,
				0);
	}

	/** 查询系统设置 app : 名字 + 图标 */
	public static List<ResolveInfo> querySettingsActivities(Context mContext) {
		Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS, null);
		return mContext.getPackageManager().queryIntentActivities(
				settingsIntent, 0);
	}

	/** 查询系统联系人 app : 名字 + 图标 */
	public static List<ResolveInfo> queryContactsActivities(Context mContext) {
		Intent contactsIntent = new Intent(Intent.ACTION_VIEW, null);
		contactsIntent.setData(Uri.parse("content://com.android.contacts"
				+ "/contacts"));
		return mContext.getPackageManager().queryIntentActivities(
				contactsIntent, 0);
	}

	/** 查询短信app : 名字 + 图标 */
	public static List<ResolveInfo> querySmsActivities(Context mContext) {
		Intent smsIntent = new Intent(Intent.ACTION_MAIN, null);
		smsIntent.setType("vnd.android-dir/mms-sms");
		return mContext.getPackageManager().queryIntentActivities(smsIntent, 0);
	}

	/** 判断内存占用，释放进程 */
	public static void trimMemoryIfLow(Context mContext) {
		long totalMemory = getTotalMemoryMb(mContext);

		long availMem = getAvailableMemoryMb(mContext);
		// Below 100 MB available, each package of every process less important than a service is
		// passed to killBackgroundProcesses. Larger importance values mean less important, so this
		// reaches background and empty processes. The call needs the KILL_BACKGROUND_PROCESSES
		// permission.
		if (availMem < 100) {
			ActivityManager activityManager = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = activityManager
					.getRunningAppProcesses();
			// getRunningAppProcesses may return null, and the loop is then skipped.
			if (processes != null) {
				for (int i = 0; i < processes.size(); i++) {
					ActivityManager.RunningAppProcessInfo process = processes
							.get(i);
					String[] pkgList = process.pkgList;
					int importance = process.importance;
					if (importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
						for (int j = 0; j < pkgList.length; j++) {
							String packageName = pkgList[j];
							activityManager
									.killBackgroundProcesses(packageName);
						}
					}
				}
			}
		}
	}

	/**
	 * Same kill loop as trimMemoryIfLow but with no memory threshold and no importance filter, so
	 * every package of every listed process is passed on.
	 */
	public static void killBackgroundProcesses(Context mContext) {
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager
				.getRunningAppProcesses();
		if (processes != null) {
			for (int i = 0; i < processes.size(); i++) {
				ActivityManager.RunningAppProcessInfo process = processes
						.get(i);
				String[] pkgList = process.pkgList;
				for (int j = 0; j < pkgList.length; j++) {
					String packageName = pkgList[j];
					activityManager.killBackgroundProcesses(packageName);
				}
			}
		}
	}

	public static long getAvailableMemoryMb(Context mContext) {
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		// availMem is in bytes; integer division truncates to whole MB, for example 157286400
		// bytes gives 150.
		return info.availMem / (1024 * 1024);
	}

	/**
	 * Parses total RAM from the first line of /proc/meminfo, whose second token is a kB count. For
	 * example, "MemTotal: 2048000 kB" gives 2048000 * 1024 bytes, returned as 2000 MB. An
	 * IOException leaves the result at 0.
	 */
	public static long getTotalMemoryMb(Context mContext) {
		long totalMemoryInBytes = 0;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			String line = br.readLine();
			String[] tokens = line.split("\\s+");
			// Logs every token, using the whole line as the log tag.
			for (String num : tokens) {
				Log.i(line, num + "\t");
			}
			// 1024L makes the product a long, so large kB counts do not overflow int before the
			// division.
			totalMemoryInBytes = Integer.valueOf(tokens[1]).intValue() * 1024L;
			br.close();
		} catch (IOException e) {
		}

		return totalMemoryInBytes / (1024 * 1024);
	}

	/**
	 * Checks whether a {@link String} is empty once line breaks and tabs are removed.
	 *
	 * @param str the {@code String} to check
	 * @return {@code true} if the {@code String}, with {@code \n}, {@code \r} and {@code \t} removed, is
	 *         {@code null}, blank or reads "null", {@code false} otherwise.
	 */
	public static boolean isEmptyIgnoringLineBreaks(String str) {
		// Strings that isEmpty already rejects pass through unchanged and still report true. trim
		// already drops these characters at the ends, so stripping changes the result only for
		// inner ones: "nu\nll" becomes "null" and reports true.
		return isEmpty(isNotEmpty(str) ? str.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "") : str);
	}

	/**
	 * @param str the {@code String} to check
	 * @return {@code true} if {@link #isEmpty(String)} returns {@code false} for the {@code String}.
	 */
	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * @param str the {@code String} to check
	 * @return {@code true} if the {@code String} is {@code null}, blank, or reads "null" ignoring case,
	 *         {@code false} otherwise.
	 */
	public static boolean isEmpty(String str) {
		// Whitespace-only strings trim to length 0, and "NULL " lowercases and trims to "null";
		// both count as empty.
		return str == null || str.trim().length() < 1 || str.toLowerCase().trim().equals("null");
	}

}

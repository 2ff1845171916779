package cn.com.synefen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Static helpers for decoding, downsampling and density-scaling bitmaps from file paths.
 */
public class BitmapLoader {
	public static final String TAG = BitmapLoader.class.getSimpleName();

	public static Bitmap loadBitmap(String path) {

		BitmapFactory.Options ops = new BitmapFactory.Options();
		return decodeBitmap(path, ops);
	}

	/**
	 * Reads the whole file into memory first; if that yields nothing or decoding the bytes fails,
	 * it falls back to decoding straight from the path. Sets inPurgeable on the caller's options.
	 */
	public static Bitmap decodeBitmap(String path, BitmapFactory.Options ops) {
		Bitmap bmp = null;
		ops.inPurgeable = true;
		byte[] data = null;
		File f = new File(path);
		// Missing or zero-length files skip the byte read and go straight to the path fallback.
		if (f.exists() && f.length() > 0) {
			data = readFileBytes(new File(path));
		}
		if (data != null) {
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length, ops);
		}
		if (bmp == null) {
			bmp = BitmapFactory.decodeFile(path, ops);
		}
		return bmp;
	}

	/**
	 * Returns null on any IOException; streams are closed again in finally, a second close being
	 * harmless.
	 */
	private static byte[] readFileBytes(File file) {
		byte[] content = null;
		FileInputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		try {
			int BUFFER = 1024 * 4;
			inputStream = new FileInputStream(file);
			outputStream = new ByteArrayOutputStream(BUFFER);

			byte[] output = new byte[BUFFER];
			int numRead;

			while ((numRead = inputStream.read(output)) != -1) {
				outputStream.write(output, 0, numRead);
			}
			outputStream.close();
			inputStream.close();
			content = outputStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}

	/**
	 * Needs outWidth and outHeight already filled by a bounds-only decode. Returns 1 when the
	 * image already fits.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		int h2w = 6;

		// 检测特细长图
		if (width * h2w < height && height > 4000) {
			reqHeight = 500;
			reqWidth = 500;
		}

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into memory. So we should be more
			// aggressive with sample down the image (=larger inSampleSize).

			final float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down
			// further
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			// Grows the sample size until pixels per sample fall to twice the requested area, e.g.
			// 4000x3000 against 1000x1000 goes from 3 to 3 since 12M/9 is below 2M.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	/**
	 * Decodes the file in RGB_565, downsampled to roughly the requested size.
	 */
	public static Bitmap decodeSampledFile(String file, int reqWidth,
			int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass fills outWidth and outHeight without allocating pixels, which the
		// sample-size calculation needs.
		options.inJustDecodeBounds = true;

		options.inPreferredConfig = Bitmap.Config.RGB_565; // 对于每一个像素在内存中占用的空间

		BitmapFactory.decodeFile(file, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file, options);
	}

	/**
	 * Chooses the scale by the given width: 480 to 719 shrinks to 0.75x, 720 to 1079 keeps the
	 * size, 1080 and up enlarges to 1.5x; below 480 it also stays unchanged. Height is not used.
	 */
	public static Bitmap scaleForDensity(Bitmap bitmap, int width, int height) {
		int pWidth = bitmap.getWidth();
		int pHeight = bitmap.getHeight();

		if (width >= 480 && width < 720) {
			Matrix matrix = new Matrix();
			float sx = (float) (1 * 0.75);
			float sy = (float) (1 * 0.75);
			matrix.postScale(sx, sy); // 长和宽放大缩小的比例
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, pWidth, pHeight, matrix,
					true);
		} else if (width >= 720 && width < 1080) {
			// kept at original size
		} else if (width >= 1080) {
			Matrix matrix = new Matrix();
			float sx = (float) (1 * 1.5);
			float sy = (float) (1 * 1.5);
			matrix.postScale(sx, sy); // 长和宽放大缩小的比例
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, pWidth, pHeight, matrix,
					true);

		}
		return bitmap;
	}

	public static Bitmap loadSampledBitmap(String path, int reqWidth,
			int reqHeight) {
		Bitmap bitmap = null;

		// The literal string "null" is treated like a missing path.
		if (path != null && !path.equals("null")) {
			bitmap = cn.com.synefen.launcher.util.BitmapLoader.decodeFileBitmap(path);
			bitmap = scaleForDensity(bitmap, reqWidth, reqHeight);
		}

		return bitmap;
	}
}

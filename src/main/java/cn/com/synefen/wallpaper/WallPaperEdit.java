package cn.com.synefen.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.synefen.R;
import cn.com.synefen.wallpaper.data.StoragePaths;
import cn.com.synefen.wallpaper.data.WallpaperDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 相册图片设为壁纸：拖动图片放好位置，确定后保存到壁纸目录、设为壁纸并加入本地壁纸
 */
public class WallPaperEdit extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	private ImageView mImageView;
	private Bitmap mPhoto;
	private Matrix mMatrix = new Matrix();
	private float mLastX;
	private float mLastY;
	/**
	 * Set on the first sized layout, so the fit runs once and later layouts keep the user's drag.
	 */
	private boolean mPlaced = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wallpaper_edit);
		mImageView = (ImageView) findViewById(R.id.wallpaper_edit_image);
		findViewById(R.id.wallpaper_edit_ok).setOnClickListener(this);
		findViewById(R.id.wallpaper_edit_cancel).setOnClickListener(this);
		mPhoto = loadPhoto();
		if (mPhoto == null) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}
		mImageView.setImageBitmap(mPhoto);
		mImageView.setOnTouchListener(this);
		// The view has no size yet in onCreate; the fit waits for the first layout with positive
		// width and height.
		mImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(View v, int l, int t, int r, int b,
					int ol, int ot, int or, int ob) {
				if (!mPlaced && r - l > 0 && b - t > 0) {
					mPlaced = true;
					fillView(r - l, b - t);
				}
			}
		});
	}

	/** The picked image, scaled down on decode to at most twice the screen. */
	private Bitmap loadPhoto() {
		try {
			// Cap on the longer side: 2560 pixels on a 720x1280 screen.
			int max = 2 * Math.max(getResources().getDisplayMetrics().widthPixels,
					getResources().getDisplayMetrics().heightPixels);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the size. That stream is spent, so a second one is opened
			// for the pixels.
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inSampleSize = 1;
			// Doubles the sample size until the longer side fits: a 6000-pixel photo with a cap of
			// 2560 gets 4 and decodes at 1500.
			while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > max) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(getIntent().getData());
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/** Scales the photo so it covers the frame, centred. */
	private void fillView(int width, int height) {
		// The larger ratio covers the frame and crops the other axis. For example, 1000x500 in a
		// 500x500 frame scales by 1.0 and shifts x by -250.
		float scale = Math.max(width / (float) mPhoto.getWidth(), height
				/ (float) mPhoto.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((width - mPhoto.getWidth() * scale) / 2,
				(height - mPhoto.getHeight() * scale) / 2);
		mImageView.setImageMatrix(mMatrix);
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves by the change since the last event, so the drag follows the finger.
			mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
			mImageView.setImageMatrix(mMatrix);
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		}
		// Returning true keeps the gesture's move events coming to this view.
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wallpaper_edit_ok:
			setWallpaper();
			break;
		default:
			finish();
			break;
		}
	}

	/** Saves the frame as placed, sets it as the wallpaper and adds it to the stored ones. */
	private void setWallpaper() {
		String dir = StoragePaths.getWallpaperDir();
		if (dir == null) {
			Toast.makeText(this, R.string.sd_cannot_found_or_full,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// At least 1, since createBitmap rejects a zero size.
		int width = Math.max(mImageView.getWidth(), 1);
		int height = Math.max(mImageView.getHeight(), 1);
		Bitmap wallpaper = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Uses the same matrix the view shows, so the saved image matches what the user placed.
		// Areas the photo leaves uncovered stay transparent.
		new Canvas(wallpaper).drawBitmap(mPhoto, mMatrix, null);
		// The timestamp keeps each saved id and file name distinct.
		String wallpaperId = "photo" + System.currentTimeMillis();
		String path = dir + File.separator + wallpaperId + ".png";
		try {
			new File(dir).mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			try {
				wallpaper.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			WallpaperManager.getInstance(this).setBitmap(wallpaper);
		} catch (Exception e) {
			Toast.makeText(this, R.string.sd_cannot_found_or_full,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Reached only when the file was written and the wallpaper was set.
		new WallpaperDatabase(this).insertWallpaper(-1, wallpaperId,
				WallpaperGridView.PIC_TYPE_PHOTO, null, 0, null, null, path);
		WallpaperGridView.dbAdd = 1;
		Toast.makeText(this, "壁纸设置成功", Toast.LENGTH_SHORT).show();
		finish();
	}
}

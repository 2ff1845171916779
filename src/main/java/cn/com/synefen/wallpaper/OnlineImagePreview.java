/*
 * Shows online wallpapers from the starting intent in a full-screen swipeable pager, with a title
 * bar and an info bar that slide and fade in or out when a page is tapped. A footer label doubles
 * as the page's state. For a wallpaper not yet in WallpaperDatabase it reads download, and a tap
 * runs a DownloadTask that streams the image into the wallpaper folder and records it through
 * handleDB. For a stored one it reads apply, and a tap hands a snapshot of the pager to
 * ApplyWallpaperThread, which sets the system wallpaper and, on success, returns to
 * WallpaperGridView. currentPage, savePath, fitBitmap and the two click flags are shared between
 * the UI thread, the download task and the apply thread.
 */
package cn.com.synefen.wallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.synefen.R;
import cn.com.synefen.util.AsyncImageLoader;
import cn.com.synefen.util.HttpHelper;
import cn.com.synefen.wallpaper.model.WallpaperEntry;
import cn.com.synefen.wallpaper.data.StoragePaths;
import cn.com.synefen.wallpaper.data.WallpaperDatabase;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Handles taps for the back icon, the footer label and the progress area itself, dispatching on
 * view id in onClick.
 */
public class OnlineImagePreview extends Activity implements View.OnClickListener,
		Serializable {

	private ImageView titleLeftIv;
	private TextView titleCenterTv;

	private LinearLayout naviLl;

	private TextView footInfoTV;

	private FrameLayout mProgressFl;
	private ProgressBar mProgressBar;
	private TextView mProgressTv;
	private TextView mProgressBt;
	/**
	 * Entries from the intent's wallpaperItemsList extra; every page index, from the adapter, the
	 * page listener and the download task, indexes into this list.
	 */
	private List<WallpaperEntry> wallpaperItemList;
	private ViewPager mViewPager;
	private RelativeLayout mWallpaperupdatetitle;
	private LinearLayout mIamgeInfo;
	private FrameLayout mLoadLayout;
	/**
	 * Start page from the intent extras, read only when the intent carries a wallpaperItems entry.
	 */
	private int position;
	private List<ImageView> infoList;
	ImageView itemView;
	private boolean isOnlineDetail;
	private AnimationSet mInAnimation;
	private AnimationSet mOutAnimation;
	private AnimationSet mInAnInfoimation;
	private AnimationSet mOutInfoAnimation;
	private int currentPage;
	/**
	 * Latest download started from the footer; cancleDownLoad and onDestroy cancel it while it has
	 * not finished.
	 */
	private DownloadTask task;
	/**
	 * Written by doInBackground on the worker thread, then read by handleDB on the UI thread after
	 * onPostExecute.
	 */
	private String savePath;
	private File file;
	private WallpaperDatabase openHelper;
	/**
	 * True while apply may be tapped. A tap clears it, and only applyWallpaper's success path or
	 * mHandler's failure case sets it back, so a second tap during an apply is ignored.
	 */
	private boolean mIsClickRepeat = true;
	/**
	 * False while the pager is being dragged or settles, so footer taps made mid-swipe do nothing.
	 */
	private boolean mIsClickapply = true;
	// 适配宽度
	private Bitmap fitBitmap;
	private ImageView[] imageViews;
	private TextView mImageDensity;
	private String mDensity;
	private TextView mImageSize;
	private String mSize;
	private WallpaperEntry wallpaperItem;
	private String mTitle;
	private TextView mImageUpdatetime;
	private String mUpdatetime;
	/**
	 * Spinner shown while the wallpaper is applied; only the failure case in mHandler hides it,
	 * since success finishes the activity.
	 */
	private LinearLayout mmProgressBar;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wallpaper_online_image_preview);
		// wallpaperItem is the entry opened, and the list and position place it in the pager.
		if (getIntent().getSerializableExtra("wallpaperItems") != null) {
			wallpaperItem = (WallpaperEntry) getIntent().getSerializableExtra(
					"wallpaperItems");
			wallpaperItemList = (List<WallpaperEntry>) getIntent()
					.getSerializableExtra("wallpaperItemsList");
			position = getIntent().getExtras().getInt("position");
		}
		isOnlineDetail = true;
		openHelper = new WallpaperDatabase(OnlineImagePreview.this);
		initView();

		// The first labels come from wallpaperItem, not from the list; for a size of 245 the size
		// label ends in 245k.
		titleCenterTv.setText(wallpaperItem.getTitle());
		mImageDensity.setText(getResources().getString(
				R.string.iamge_resolution)
				+ wallpaperItem.getResolution() + "px");
		mImageSize
				.setText(getResources().getString(R.string.iamge_size)
						+ wallpaperItem.getSize() + "k");
		// Makes sure the wallpaper folder, and any missing parent, exists before any download
		// writes into it.
		String path = StoragePaths.getWallpaperDir();
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Binds the views, sets up the pager and its listeners, builds the four bar animations, and
	 * slides both bars in once on open.
	 */
	private void initView() {
		titleLeftIv = (ImageView) findViewById(R.id.wallpaper_update_detail_title_left_iv);
		titleCenterTv = (TextView) findViewById(R.id.wallpaper_update_detail_title_center_tv);

		mImageDensity = (TextView) findViewById(R.id.image_density);
		mImageSize = (TextView) findViewById(R.id.image_size);

		naviLl = (LinearLayout) findViewById(R.id.wallpaper_update_detail_navi_ll);
		footInfoTV = (TextView) findViewById(R.id.wallpaper_update_detail_foot_info_tv);
		mProgressFl = (FrameLayout) findViewById(R.id.wallpaper_update_detail_foot_progress_fl);
		mProgressBar = (ProgressBar) findViewById(R.id.wallpaper_update_detail_foot_progress_pb);
		mmProgressBar = (LinearLayout) findViewById(R.id.progress_layout_settting);
		mProgressTv = (TextView) findViewById(R.id.wallpaper_update_detail_foot_progress_tv);
		mProgressBt = (TextView) findViewById(R.id.wallpaper_update_detail_foot_progress_bt);
		mViewPager = (ViewPager) findViewById(R.id.wallpaper_update_detail_viewPager);
		mWallpaperupdatetitle = (RelativeLayout) findViewById(R.id.wallpaper_update_detail_title);
		mIamgeInfo = (LinearLayout) findViewById(R.id.image_info);
		mLoadLayout = (FrameLayout) findViewById(R.id.wallpaper_update_detail_foot_ll);
		// currentPage follows the selected page; a download started from the footer uses it as its
		// page index.
		currentPage = position;
		// setCurrentItem runs before the real page listener is set, so onPageSelected does not
		// fire for the start page; the database check after the listener covers that page instead.
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.setCurrentItem(position);
		mViewPager.setOnPageChangeListener(new NoOpPageChangeListener());
		titleLeftIv.setOnClickListener(this);
		footInfoTV.setOnClickListener(this);
		mProgressFl.setOnClickListener(this);
		createAnimations();
		createInfoAnimations();
		mWallpaperupdatetitle.startAnimation(mInAnimation);
		mWallpaperupdatetitle.setVisibility(View.VISIBLE);
		mIamgeInfo.startAnimation(mInAnInfoimation);
		mIamgeInfo.setVisibility(View.VISIBLE);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the title, info labels and footer label in step with the page that became
				// current.
				currentPage = arg0;
				titleCenterTv.setText(wallpaperItemList.get(arg0).getTitle());
				mImageDensity.setText(getResources().getString(
						R.string.iamge_resolution)
						+ wallpaperItemList.get(arg0).getResolution() + "px");
				mImageSize
						.setText(getResources().getString(R.string.iamge_size)
								+ wallpaperItemList.get(arg0).getSize() + "k");

				// Any row for this wallpaper id means the image is already stored, so the footer
				// offers apply instead of download.
				Cursor c = openHelper.queryByWallpaperId(wallpaperItemList.get(
						arg0).getId());
				if (c.getCount() > 0) {
					footInfoTV.setText("应用");
				} else {
					footInfoTV.setText("下载");
				}
				c.close();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// This is called repeatedly during a drag, so the back icon, the footer and the
				// progress controls stay disabled while the page moves.
				mIsClickapply = false;
				titleLeftIv.setEnabled(false);
				footInfoTV.setEnabled(false);
				mProgressFl.setEnabled(false);
				mProgressBt.setEnabled(false);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Each scroll state change re-enables the controls, and the onPageScrolled calls
				// that follow disable them again while motion continues.
				mIsClickapply = true;
				titleLeftIv.setEnabled(true);
				mProgressFl.setEnabled(true);
				footInfoTV.setEnabled(true);
			}

		});
		// 数据库中查找当前页面的图片 如果没有 显示下载按钮 如果存在 显示应用按钮
		Cursor c = openHelper.queryByWallpaperId(wallpaperItem.getId());
		if (c.getCount() > 0) {
			footInfoTV.setText("应用");
		} else {
			footInfoTV.setText("下载");
		}
		c.close();
		// The progress area stays hidden until startDownLoad shows it.
		mProgressFl.setVisibility(View.GONE);
	}

	/**
	 * Toggles both bars: if any of the three bars is invisible, all three are shown, otherwise all
	 * are hidden. Only the title and info bars animate; the footer just switches visibility.
	 */
	public void startAnimation() {
		if (mWallpaperupdatetitle.getVisibility() == View.INVISIBLE
				|| mIamgeInfo.getVisibility() == View.INVISIBLE
				|| mLoadLayout.getVisibility() == View.INVISIBLE) {

			mWallpaperupdatetitle.startAnimation(mInAnimation);
			mWallpaperupdatetitle.setVisibility(View.VISIBLE);

			mIamgeInfo.startAnimation(mInAnInfoimation);
			mIamgeInfo.setVisibility(View.VISIBLE);
			mLoadLayout.setVisibility(View.VISIBLE);
		} else {
			mWallpaperupdatetitle.startAnimation(mOutAnimation);
			mWallpaperupdatetitle.setVisibility(View.INVISIBLE);
			mIamgeInfo.startAnimation(mOutInfoAnimation);
			mIamgeInfo.setVisibility(View.INVISIBLE);
			mLoadLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds the title bar's slide animations once: in from one own height above its place while
	 * fading in, out the same way while fading out, each 300 ms with an accelerating curve.
	 */
	private void createAnimations() {
		if (mInAnimation == null) {
			mInAnimation = new AnimationSet(false);

			AnimationSet animationSet = mInAnimation;
			animationSet.setInterpolator(new AccelerateInterpolator());
			animationSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
			animationSet.addAnimation(new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f));
			animationSet.setDuration(300);
		}
		if (mOutAnimation == null) {
			mOutAnimation = new AnimationSet(false);

			AnimationSet animationSet = mOutAnimation;
			animationSet.setInterpolator(new AccelerateInterpolator());
			animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
			animationSet.addAnimation(new FastTranslateAnimation(
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f));
			animationSet.setDuration(300);
		}
	}

	/**
	 * Same as the title animations, but the info bar enters from and leaves toward one own height
	 * below its place.
	 */
	private void createInfoAnimations() {
		if (mInAnInfoimation == null) {
			mInAnInfoimation = new AnimationSet(false);

			AnimationSet animationSet = mInAnInfoimation;
			animationSet.setInterpolator(new AccelerateInterpolator());
			animationSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
			animationSet.addAnimation(new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f));
			animationSet.setDuration(300);
		}
		if (mOutInfoAnimation == null) {
			mOutInfoAnimation = new AnimationSet(false);

			AnimationSet animationSet = mOutInfoAnimation;
			animationSet.setInterpolator(new AccelerateInterpolator());
			animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
			animationSet.addAnimation(new FastTranslateAnimation(
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f));
			animationSet.setDuration(300);
		}
	}

	/**
	 * The task takes currentPage at tap time, so swiping during the download does not change which
	 * image is saved.
	 */
	private void startDownLoad() {
		mProgressFl.setVisibility(View.VISIBLE);
		task = new DownloadTask(currentPage);
		task.execute();
	}

	/**
	 * cancel(true) may interrupt the worker, and a cancelled AsyncTask skips onPostExecute, so the
	 * footer keeps the download label and no row is stored. The progress display is reset for the
	 * next download.
	 */
	private void cancleDownLoad() {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
		mProgressFl.setVisibility(View.GONE);
		mProgressBar.setProgress(0);
		mProgressTv.setText("正在下载 (0)%");
	}

	/**
	 * Runs applyWallpaper away from the UI thread, then posts what = 1 so the success toast is
	 * shown on the UI thread through mHandler, or what = 2 when applyWallpaper failed and so left
	 * mIsClickRepeat cleared.
	 */
	class ApplyWallpaperThread extends Thread {
		@SuppressLint("ServiceCast")
		@Override
		public void run() {
			applyWallpaper();
			Message message = new Message();
			message.what = mIsClickRepeat ? 1 : 2;
			mHandler.sendMessage(message);
		}

	}

	/**
	 * what = 1 shows the success toast; what = 2 hides the progress, lets apply be tapped again and
	 * shows the failure toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				Toast.makeText(OnlineImagePreview.this, "壁纸设置成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				mmProgressBar.setVisibility(View.GONE);
				mIsClickRepeat = true;
				Toast.makeText(OnlineImagePreview.this, "壁纸设置失败", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	/**
	 * Downloads one page's image into the wallpaper folder off the UI thread, reporting percent
	 * progress, and on success marks the footer apply and records the entry.
	 */
	public class DownloadTask extends AsyncTask<String, Integer, String> {
		private int pageIndex;

		public DownloadTask(int positon) {
			pageIndex = positon;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... uri) {
			// Stays the network-error text when there is no response or the status is not 200;
			// onDownloadFinished treats exactly this text as failure.
			String temp = "网络异常";
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				Log.e("ferret", "positionpositionposition" + pageIndex);
				HttpResponse response = HttpHelper
						.executeGet(wallpaperItemList.get(pageIndex).getUrl());
				if (response != null
						&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					is = entity.getContent();
					// Progress is bytes read over this length; for 204800 bytes, after 100 reads
					// of 1024 bytes the percent is 50.
					long total = entity.getContentLength();
					// The file is named by wallpaper id, so downloading the same id again writes
					// over the earlier file.
					savePath = StoragePaths.getWallpaperDir() + "/"
							+ wallpaperItemList.get(pageIndex).getId() + ".jpg";
					file = new File(savePath);
					fos = new FileOutputStream(file);
					int count = 0;
					byte[] buffer = new byte[1024];
					int size = 0;
					while ((size = is.read(buffer)) != -1) {
						fos.write(buffer, 0, size);
						count += size;
						publishProgress((int) (count / (float) total * 100));
					}
					fos.close();
					is.close();
					temp = new String(buffer);
				}
			} catch (Exception e) {
				// Any failure while connecting, reading or writing ends as the network-error text.
				Log.e("", String.valueOf(e.getMessage()));
				return "网络异常";
			} finally {
				// A download that fails or stops part way closes its streams here; after a whole
				// download they are closed already, and a second close does nothing.
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
				}
			}
			return temp;
		}

		@Override
		protected void onPostExecute(String result) {
			onDownloadFinished(result);
		}

		/**
		 * Runs on the UI thread; any result other than the network-error text counts as a finished
		 * download.
		 */
		protected void onDownloadFinished(String buffer) {
			mProgressFl.setVisibility(View.GONE);
			// A failed download keeps the download label and stores nothing.
			if ("网络异常".equals(buffer)) {
				mProgressBar.setProgress(0);
				Toast.makeText(OnlineImagePreview.this, buffer, Toast.LENGTH_SHORT).show();
				return;
			}
			footInfoTV.setText("应用");
			mProgressBar.setProgress(0);
			mProgressTv.setText("正在下载 (0)%");
			// Records the entry for the page this task downloaded, not the page now on screen.
			if (wallpaperItemList.get(pageIndex) != null) {
				handleDB(wallpaperItemList.get(pageIndex));
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			updateProgress(progress);
		}

		/**
		 * Called on the UI thread once per chunk written, with the percent reached so far.
		 */
		protected void updateProgress(Integer... progress) {
			mProgressBar.setProgress(progress[0]);
			mProgressTv.setText("正在下载 (" + progress[0] + ")%");
			mProgressBt.setText("点击停止下载");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	private void handleDB(WallpaperEntry item) {
		// Returns without inserting if any stored field or the saved path is null; the size string
		// must hold an integer, or Integer.valueOf throws. The row is a file row (type 1), as the
		// grid and the local preview expect.
		if (item.getId() == null || item.getWidth() == null
				|| item.getTitle() == null || item.getSize() == null
				|| item.getResolution() == null || item.getUrl() == null
				|| savePath == null) {
			return;
		}
		openHelper.insertOnlineWallpaper(item.getId(),
				WallpaperGridView.PIC_TYPE_PHOTO, item.getTitle(),
				Integer.valueOf(item.getSize()), item.getResolution(),
				item.getUrl(), savePath);
		// Flags the grid screen that a row was added.
		WallpaperGridView.dbAdd = 1;
	}

	@SuppressLint("ServiceCast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon closes this screen.
		case R.id.wallpaper_update_detail_title_left_iv: {
			finish();

		}
			break;
		case R.id.wallpaper_update_detail_foot_info_tv:
			// The footer label is also the page's state: the download label starts a download, and
			// the apply label applies the wallpaper once, guarded by mIsClickRepeat until
			// applyWallpaper, or mHandler after a failure, resets it.
			if (footInfoTV.getText().equals("下载") && mIsClickapply) {
				startDownLoad();
			} else if (footInfoTV.getText().equals("应用") && mIsClickRepeat
					&& mIsClickapply) {
				mIsClickRepeat = false;
                mmProgressBar.setVisibility(View.VISIBLE);
				// The pager is drawn into its cache here on the UI thread, and the thread gets a
				// copy of it.
				mViewPager.setDrawingCacheEnabled(true);
				fitBitmap = Bitmap.createBitmap(mViewPager.getDrawingCache());
				// Turning the cache off lets the view drop its cache bitmap, so only the copy made
				// above is kept for the thread.
				mViewPager.setDrawingCacheEnabled(false);
				new ApplyWallpaperThread().start();

			}
			break;
		// Tapping the progress area stops the download in progress.
		case R.id.wallpaper_update_detail_foot_progress_fl:
			cancleDownLoad();
			break;

		}
	}

	@SuppressLint("ServiceCast")
	public void applyWallpaper() {
		// The wallpaper is the copy of the ViewPager's drawing cache taken on the tap, meaning the
		// page exactly as shown on screen at its scaled size, not the downloaded file.
		try {
			// Runs on ApplyWallpaperThread, so setBitmap's work stays off the UI thread.
			WallpaperManager wm = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
			wm.setBitmap(fitBitmap);
			setResult(RESULT_OK);
			// The bitmap is recycled only after setBitmap has used it; a later apply tap makes a
			// new copy.
			if(null!=fitBitmap&&!fitBitmap.isRecycled()){
				fitBitmap.recycle();
			}
			Intent myWallpaper = new Intent();
			myWallpaper.setClass(OnlineImagePreview.this,
					WallpaperGridView.class);
			// CLEAR_TOP brings back an existing grid screen in the task instead of stacking a new
			// one.
			myWallpaper.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myWallpaper);
			finish();
			// If setBitmap throws, the flag is never reset, so ApplyWallpaperThread posts the
			// failure message.
			mIsClickRepeat = true;
		} catch (IOException e) {

		}
	}

	/**
	 * Builds one full-size ImageView per entry on demand and removes it again when the pager drops
	 * the page.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return wallpaperItemList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the match.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);
		}

		public float getPageWidth(int position) {
			return 1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = null;
			// A page is built only for an index inside the list.
			if (wallpaperItemList != null
					&& position < wallpaperItemList.size()) {
				view = new ImageView(getApplicationContext());
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
				// The image is filled in from the entry's URL by the async loader, so a page can
				// show before its picture arrives.
				AsyncImageLoader.setImage((ImageView) view,wallpaperItemList
						.get(position).getUrl());
			}
			((ViewPager) container).addView(view, 0);
			// Tapping any page shows or hides the title and info bars.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 点击之后 切换头部图片简介和尾部简介的显示
					startAnimation();

				}
			});
			return view;
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is kept across recreation.
			return null;
		}
	}

	/**
	 * Listener with no behaviour at all; the anonymous listener set in initView replaces it.
	 */
	class NoOpPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {

		}

	}

	/**
	 * Translate animation used for the two slide-out animations, reporting a matrix change but no
	 * change of bounds.
	 */
	private static class FastTranslateAnimation extends TranslateAnimation {
		public FastTranslateAnimation(int fromXType, float fromXValue,
				int toXType, float toXValue, int fromYType, float fromYValue,
				int toYType, float toYValue) {
			super(fromXType, fromXValue, toXType, toXValue, fromYType,
					fromYValue, toYType, toYValue);
		}

		/**
		 * 此属性可以提高 动画的 帧频
		 */
		@Override
		public boolean willChangeTransformationMatrix() {
			// Tells the framework the animation moves the view through its transformation matrix.
			return true;
		}

		@Override
		public boolean willChangeBounds() {
			// Reports that the view's bounds stay fixed while it moves.
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen's resume to the analytics agent, paired with the onPause call.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// A running download is cancelled here so its callbacks do not run against the destroyed
		// activity.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
		super.onDestroy();
	}
}

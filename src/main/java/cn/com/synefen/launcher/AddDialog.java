/*
 * Activity that shows launchable apps in pages of 16 for picking. The "fromIntent" extra selects
 * "shortcut" mode or "floder" mode, and the folder mode adds a rename bar. onCreate starts a
 * thread that queries launcher activities and posts SUCCESS_GET_APPLICATIONINFO to mHandler. On
 * the main thread, countAppsList then splits the results into MyGridView pages, each paired with a
 * PageInfo, builds one indicator dot per page and installs the ViewPager adapter. Grid adapters
 * are attached lazily by pagingLoad as pages become primary. Selection state sits in public static
 * fields such as choseInfos and choseInfoSize, and the sure button ends with result code 21 or 28.
 */
package cn.com.synefen.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.synefen.LauncherApplication;
import cn.com.synefen.R;
import cn.com.synefen.launcher.util.BitmapLoader;
import cn.com.synefen.theme.ThemeIconBean;
import cn.com.synefen.theme.update.model.ThemeIconItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi", "HandlerLeak"})
public class AddDialog extends Activity implements OnClickListener{
	protected static final int SUCCESS_GET_APPLICATIONINFO = 0;
	private List<ResolveInfo> applicationInfos;
	private List<ResolveInfo> userInfos;
	// Total number of apps offered, set by countAppsList.
	public static int userInfoSize;
	private ArrayList<ResolveInfo> itemInfoList;
	private int pageId;
	private List<PageInfo> pageInfos;
	private final int DIALOG_DISMISS = 1;
	private List<ThemeIconBean> themeIcons;
	private PackageManager pm;
	private LinearLayout rootView;
	private LinearLayout focusLL;
	private ViewGroup mainView;
	private View dialogView;
	private LinearLayout titleLl;
	private LinearLayout floderTitlell;
	private EditText renameET;
	private ImageView renameIV;
	private String fromIntent;
	private int verticalSpace;
    private ArrayList<String> filerApps;
    // Count shown in the "n/max" labels. Nothing in this class assigns it.
    public static int choseInfoSize;
    // Index of the selected ViewPager page, updated by PageChangeListener.
    public static int currentPage;
    private List<ThemeIconItem> currentThemeIcons;
    private String floderName;
    
    private TextView numInfoTV;
    private TextView floderNumInfoTV;
    private Button sureBt;
    private Button cancleBt;
    public static boolean fromShortCut;
    // Replaced with an empty list each time countAppsList runs. The sure button checks its size.
    public static ArrayList<ResolveInfo> choseInfos;
    private LayoutInflater inflater;

	ViewPager viewPager;
	ImageView[] imageViews;
	ImageView imageView;
	ArrayList<View> list;
	ViewGroup group;
	ViewGroup main;
	// Set only in shortcut mode (default 16). In folder mode it stays 0.
	private int maxVolume;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		fromIntent = getIntent().getStringExtra("fromIntent");
		inflater = getLayoutInflater();
		mainView = (ViewGroup) inflater.inflate(R.layout.add_dialog, null);
		dialogView = mainView.findViewById(R.id.add_dialog_ll);
	
		setContentView(mainView);
		floderTitlell = (LinearLayout) mainView.findViewById(R.id.floder_title);
		renameET = (EditText) mainView.findViewById(R.id.rename_floder_et);
		renameIV = (ImageView) mainView.findViewById(R.id.rename_floder_iv);
		rootView = (LinearLayout) mainView.findViewById(R.id.root_view_add_dialog);
		titleLl = (LinearLayout) mainView.findViewById(R.id.add_dialog_title);
		
		renameET.setOnFocusChangeListener(new MyEditTextListener());
		renameET.setOnClickListener(this);
		renameIV.setOnClickListener(this);
		
		focusLL = (LinearLayout) mainView.findViewById(R.id.focus_ll);
		// This bitmap becomes focusLL's background and is recycled in onDestroy.
		Bitmap bitmap = BitmapLoader.loadRawBitmap(this,R.drawable.add_dialog_bg);
		BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
		focusLL.setBackgroundDrawable(bd);
		focusLL.setFocusable(true); 
		focusLL.setFocusableInTouchMode(true); 
		// Any touch on the background moves focus off renameET, which fires MyEditTextListener and
		// hides the keyboard.
		focusLL.setOnTouchListener(new MyOnTouchListener());
		
		pageInfos = new ArrayList<PageInfo>();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new MyGlobalListener());
		
		LauncherApplication app = (LauncherApplication) getApplication();
		// At most one of themeIcons and currentThemeIcons is filled. Both are passed to every
		// PictureAdapter.
		if ("default".equals(LauncherApplication.selectedTheme)) {
			themeIcons = app.getThemeHelper().installedBeans;
		} else if ("current".equals(LauncherApplication.selectedTheme)) {
			currentThemeIcons = app.getThemeHelper().themeItems;
		}

		if (fromIntent.equals("shortcut")) {//判断是实现启动还是应用添加
			maxVolume = getIntent().getIntExtra("maxvolume", 16);
			fromShortCut = true;
			floderTitlell.setVisibility(View.GONE);
		} else if (fromIntent.equals("floder")) {
			fromShortCut = false;
			floderTitlell.setVisibility(View.VISIBLE);
			titleLl.setVisibility(View.GONE);
			filerApps = new ArrayList<String>();
		}
		
		list = new ArrayList<View>();
		// Loading is asynchronous, so list and pageInfos are still empty when onCreate returns.
		makeItemView();
		// Ready before pages are built, because mHandler runs on the main looper and cannot handle
		// the loader's message until onCreate has returned.
		verticalSpace = setGridViewVerticalSpace();
	}

	protected void countAppsList() {
		int i;
		choseInfos = new ArrayList<ResolveInfo>();
		userInfos = new ArrayList<ResolveInfo>();
		// Both branches copy every entry, so userInfos matches applicationInfos.
		for (i = 0; i < applicationInfos.size(); i++) {
			if (!fromShortCut) {
				userInfos.add(applicationInfos.get(i));
				Log.i("i", "applicationInfos.get(i).icon");
			} else {
				userInfos.add(applicationInfos.get(i));
			}
		}
		
		int sum = userInfos.size();
		userInfoSize = userInfos.size();
		Log.i("i", "userInfos.size()=="+userInfos.size());
		
        numInfoTV = (TextView) mainView.findViewById(R.id.num_info_tv);
        numInfoTV.setText(choseInfoSize + "/" + maxVolume);
        if(!fromShortCut) {
        	floderNumInfoTV = (TextView) mainView.findViewById(R.id.floder_num_info_tv);
        	floderNumInfoTV.setText(choseInfoSize + "/" + 16);
        }
		
		// Splits into pages of 16. With 37 apps, 37 % 16 = 5, so 3 pages are built: two full ones
		// and a last page holding indices 32 to 36. With 32 apps the else branch builds exactly 2
		// pages, and with 0 apps no pages and no dots are built.
		if (sum % 16 != 0) {
			for (i = 0; i < (sum / 16) + 1; i++) {
				MyGridView myGridView = new MyGridView(this, verticalSpace);
				
				itemInfoList = new ArrayList<ResolveInfo>();
				int j;
				//Last screen refresh
				if (i < (sum / 16)) {
					for (j = i * 16; j < (i+1) * 16; j++) {
						itemInfoList.add(userInfos.get(j));
					}
				} else {
					for (j = i * 16; j <sum ; j++) {
						Log.i("i", "lastScreen:j=="+j+"sum=="+sum);
						itemInfoList.add(userInfos.get(j));
					}
				}
				
				setAdapterInfo(myGridView, itemInfoList);
			}
		} else {
			for (i = 0; i < sum / 16; i++) {
				MyGridView myGridView = new MyGridView(this, verticalSpace);
				
				ArrayList<ResolveInfo> itemInfoList = new ArrayList<ResolveInfo>();
				int j;
				for (j = i * 16; j < (i+1) * 16; j++) {
					itemInfoList.add(userInfos.get(j));
				}
				
				setAdapterInfo(myGridView, itemInfoList);
			}
		}
		// One dot per page, in page order.
		imageViews = new ImageView[list.size()];

		ViewGroup group = (ViewGroup) mainView.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) mainView.findViewById(R.id.viewPager);
		Log.i("i", "\u603b\u9875\u6570="+list.size());
		// Each page adds an 8dp indicator and then a 7dp empty spacer to the dot strip. The first
		// dot starts out with the selected background.
		for (int j = 0; j < list.size(); j++) {
			imageView = new ImageView(this);

			imageView.setLayoutParams(new LayoutParams(DensityUtil.dip2px(this, 8),
					DensityUtil.dip2px(this, 8)));
			imageViews[j] = imageView;
			if (j == 0) {
				imageViews[j].setBackgroundResource(R.drawable.add_dialog_naiv_bt_ck);
			} else {
				imageViews[j].setBackgroundResource(R.drawable.add_dialog_naiv_bt);
			}
			ImageView viewPoint = new ImageView(this);
			viewPoint.setLayoutParams(new LayoutParams(
					DensityUtil.dip2px(this, 7), DensityUtil.dip2px(this, 7)));
			
			group.addView(imageView);
			group.addView(viewPoint);
		}
		setContentView(mainView);
		// Hides dialogView once the pages exist, just before the pager gets its adapter.
		dialogView.setVisibility(View.GONE);
		// The adapter is set only after list is complete, because its count and pages come from
		// list.
		viewPager.setAdapter(new GridPagerAdapter());
		viewPager.setOnPageChangeListener(new PageChangeListener());
		sureBt = (Button) findViewById(R.id.sure_bt);
		cancleBt = (Button) findViewById(R.id.cancle_bt);
		sureBt.setOnClickListener(this);
		cancleBt.setOnClickListener(this);
	}
	
	// Removes duplicates in place and returns the same list, keeping each first occurrence.
	// Scanning j downward keeps the indices not yet visited valid after a removal. For example,
	// ["a","b","a","a"] becomes ["a","b"].
	public ArrayList<String> removeDuplicate(ArrayList<String> list) {
		for ( int i = 0 ; i < list.size() - 1 ; i ++ ) {
			for ( int j = list.size() - 1 ; j > i; j -- ) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	        // Only the first back press finishes the activity. Repeated key events go to the
	        // default handling.
	        if (event.getRepeatCount() == 0) {
	        	Log.i("i", "\u8fd4\u56de\u952e");
                finish();
                return true;
            }
	    }
	    return super.onKeyDown(keyCode, event);
	}

	// Created during construction on the main thread, so it delivers to the main looper. This lets
	// countAppsList touch views.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS_GET_APPLICATIONINFO:
				countAppsList();
				break;
			default:

			}
		}
	};

	private void setAdapterInfo(GridView gridView, ArrayList<ResolveInfo> itemInfoList) {
		// pageId and list grow together, so PageInfo n describes list entry n. The grid has no
		// adapter until pagingLoad runs.
		PageInfo pageinfo = new PageInfo(false, pageId++, itemInfoList);
		pageInfos.add(pageinfo);
		list.add(gridView);
	}
	
	private void makeItemView() {
		gerAllApps();
	}
	
	private void gerAllApps() {
		pm = getPackageManager();
		// The package query runs off the main thread. Its result is read on the main thread only
		// after the message arrives.
		new Thread() {
			public void run() {
				applicationInfos = BitmapLoader.queryLauncherActivities(AddDialog.this);
				for (ResolveInfo resolveInfo : applicationInfos) {
					Log.d("applicationInfos", "applicationInfos---------" + resolveInfo.toString());
					if (resolveInfo.activityInfo.name.equals("cn.com.synefen.launcher.Launcher")) {
						// Removing inside the for-each is followed by an immediate break, which
						// avoids a concurrent modification error; the message is still sent.
						applicationInfos.remove(resolveInfo);
						break;
					}
				}
				
				Message msg = new Message();
				msg.what = SUCCESS_GET_APPLICATIONINFO;
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rename_floder_iv:
			// A blank entry falls back to the default folder name string. Confirming then hides
			// the confirm icon, shows the count, takes focus off the edit and closes the keyboard.
			String name = renameET.getText().toString().trim();
			if (name.equals("")) {
				floderName = "\u6587\u4ef6\u5939";
			} else {
				floderName = renameET.getText().toString().trim();
			}
			renameIV.setVisibility(View.GONE);
			floderNumInfoTV.setVisibility(View.VISIBLE);
			focusLL.requestFocus();
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))  
					.hideSoftInputFromWindow(renameET.getWindowToken(), 0);
			Log.i("i", "floderName=="+floderName);
			break;
		case R.id.rename_floder_et:
			// Tapping the edit field swaps the count label for the confirm icon, just as gaining
			// focus does.
			renameIV.setVisibility(View.VISIBLE);
			floderNumInfoTV.setVisibility(View.GONE);
			break;
		case R.id.sure_bt:
			Intent intent = new Intent();
			if (fromShortCut) {
				// Shortcut mode needs at least one chosen app and returns result 21.
				if (choseInfos.size() == 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.toast_please_chose_apps), Toast.LENGTH_SHORT).show();
					return;
				} else {
					setResult(21, intent);
				}
				
			} else {
				// Folder mode needs at least two chosen apps and returns result 28 with the
				// "floderName" extra. If the name was never confirmed, the default name is used.
				if (choseInfos.size() < 2) {
					Toast.makeText(getApplicationContext(), getString(R.string.toast_please_chose_more_apps), Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (floderName == null) {
						floderName = "\u6587\u4ef6\u5939";
					}
					intent.putExtra("floderName", floderName);
					setResult(28, intent);
				}
			}
			finish();
			break;
		case R.id.cancle_bt:
			// Finishes without calling setResult, so the caller gets the activity's default
			// result.
			finish();
			break;
		}
	}
	
	// Pages are the prebuilt grids in list. instantiateItem returns the view itself as its key,
	// which is why isViewFromObject compares by identity.
	class GridPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		/**
		 * 
		 * position: 0到(count-1)（0）
		 * 
		 * @param container
		 * @param position
		 * @return
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores whatever it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * The framework may call this many times per page. pagingLoad skips pages that are already
		 * loaded, so repeated calls do no extra work.
		 */
		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			Log.i("i", "PagerAdapter:setPrimaryItem,Position===" + position);
			// The first page loads itself; every other page is loaded when the page before it
			// becomes primary.
			if (position == 0) {
				pagingLoad(position);
			}
			if (position < list.size() - 1) {
				pagingLoad(position + 1);
			}
		}
	}
	
	// Builds a page's PictureAdapter at most once, guarded by the PageInfo loaded flag. position
	// must be a valid index into both pageInfos and list.
	public void pagingLoad(int position) {
		if (!pageInfos.get(position).isLoaded()) {
			GridView view = (GridView) list.get(position);
			List<ResolveInfo> itemInfos = pageInfos.get(position).getItems();

			ListAdapter listAdapter = new PictureAdapter(view, itemInfos, 
					this, numInfoTV, floderNumInfoTV, themeIcons, currentThemeIcons, 
					this, maxVolume);
			view.setAdapter(listAdapter);
			pageInfos.get(position).setLoaded(true);
		}
	}

	class PageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int currentPageI) {
			// Shared through the static field. The selected page's dot gets the checked background
			// and every other dot gets the plain one.
			currentPage = currentPageI;
			for (int j = 0; j < imageViews.length; j++) {
				imageViews[currentPage].setBackgroundResource(R.drawable.add_dialog_naiv_bt_ck);
				if (currentPage != j) {
					imageViews[j].setBackgroundResource(R.drawable.add_dialog_naiv_bt);
				}
			}

		}

	}

	public int setGridViewVerticalSpace() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Tested in order, so a screen 1776 px high gets 7dp whatever its width. For example,
		// 1080x1776 gives 7dp, 1080x1920 gives 15dp and 480x800 gives 5dp.
		if (screenHeight == 1776) {
			return DensityUtil.dip2px(this, 7);
		} else if (screenWidth > 719) {
			return DensityUtil.dip2px(this, 15);
		} else {
			return DensityUtil.dip2px(this, 5);
		}
	}
	
	// Each list is checked for null because the loader or the folder setup may not have created
	// it.
	public void clearList() {
		if (applicationInfos != null) {
			applicationInfos.clear();
		}

		if (userInfos != null) {
			userInfos.clear();
		}
		
		if (itemInfoList != null) {
			itemInfoList.clear();
		}
		
		if (filerApps != null) {
			filerApps.clear();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearList();
		
		// Assumes the background is still the BitmapDrawable set in onCreate. It is detached and
		// its callback cleared before the bitmap is recycled, and recycling happens only once.
		BitmapDrawable bd = (BitmapDrawable) focusLL.getBackground();
		focusLL.setBackgroundResource(0);
		bd.setCallback(null);
		if (!bd.getBitmap().isRecycled()) {
			bd.getBitmap().recycle();
			System.gc();
		}
	}
	
	class MyOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			focusLL.requestFocus();
			// Returning false leaves the touch unconsumed, so normal handling still runs after the
			// focus change.
			return false;
		}
		
	}
	
	class MyEditTextListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Gaining focus shows the confirm icon in place of the count. Losing focus, for
			// example through focusLL, hides the keyboard.
			if (hasFocus) {
				renameIV.setVisibility(View.VISIBLE);
				floderNumInfoTV.setVisibility(View.GONE);
			} else {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))  
				.hideSoftInputFromWindow(renameET.getWindowToken(), 0);
			}
		}
		
	}
	
	class MyGlobalListener implements OnGlobalLayoutListener {
		public void onGlobalLayout() {
			int rootViewHeight = rootView.getRootView().getHeight();//获取root的高度
			int layoutHeight = rootView.getHeight();//获取rootView的高度
			// A height gap of more than 100 px between the window root and rootView is taken as
			// the soft keyboard being shown. In that case it only logs.
			if ((rootViewHeight-layoutHeight) > 100) {
				Log.i("i", "获取了软键盘状态改变监听！");
			}
		}
	}
	
	@Override
	protected void onResume() {

		super.onResume();

		// Paired with the onPause call for the analytics agent's session tracking.
		com.umeng.analytics.MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {

		super.onPause();

		com.umeng.analytics.MobclickAgent.onPause(this);

	}

}

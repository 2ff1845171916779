/*
 * Shows wallpapers on a two-page swipe view. One page is an online grid filled page by page from a
 * server list, and the other is a local grid filled 18 rows at a time from WallpaperDatabase.
 * onCreate stops unless the SD card is available; then initView loads the first local rows and
 * initOnlineView asks for online page 1. The online reply comes back as a broadcast and is parsed
 * into two index-aligned lists that OnlineDataAdapter shows. Footer pulls on either grid load the
 * next page, and onResume reacts to static flags set by other screens after a stored wallpaper is
 * deleted or added. Grid positions passed to the host preview are indexes into the static
 * hostList, and deleteId is read as one.
 */
package cn.com.synefen.wallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Xml;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.com.synefen.R;
import cn.com.synefen.util.AppUtils;
import cn.com.synefen.util.AsyncImageLoader;
import cn.com.synefen.theme.update.PullToRefreshView;
import cn.com.synefen.theme.update.SDcardBroadcastReceiver;
import cn.com.synefen.theme.update.task.WallpaperRequestTask;
import cn.com.synefen.theme.update.parser.ThemeParser;
import cn.com.synefen.view.TabScrollView;
import cn.com.synefen.wallpaper.adapter.HostDataAdapter;
import cn.com.synefen.wallpaper.adapter.OnlineDataAdapter;
import cn.com.synefen.wallpaper.model.WallpaperEntry;
import cn.com.synefen.wallpaper.model.WallpaperListInfo;
import cn.com.synefen.wallpaper.data.OnlineWallpaper;
import cn.com.synefen.wallpaper.data.WallpaperDatabase;
import cn.com.synefen.wallpaper.data.WallpaperInfo;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 壁纸活动页
 * 
 */
public class WallpaperGridView extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		TabScrollView.OnTabChangeListener, Serializable {
	
	/**
	 * Values of the database's pictype column: 0 rows carry a drawable resource id in picres, and
	 * 1 rows carry a file path in picpath. WallpaperInfo gets the same value as its type.
	 */
	public static final int PIC_TYPE_RES = 0;
	public static final int PIC_TYPE_PHOTO = 1;
	// 在线
	public static final int ONLINE_PAGE = 0;
	// 本地
	public static final int LOCAL_PAGE = 1;
	// 壁纸tab标题列表
	public static final String[] TAB_TITLE = { "在线", "本地" };

	private GridView mGridView = null;

	private GridView mHostGridview = null;

	private ImageView mMenuImage = null;

	PopupWindow window;

	/**
	 * Pages of the swipe view, in tab order. initView adds the local page, then initOnlineView
	 * inserts the online page at index 0, so the list ends as online, local, matching TAB_TITLE.
	 */
	private ArrayList<View> mPageViews = new ArrayList<View>();

	private int mSelectePage = ONLINE_PAGE;

	OnlineDataAdapter mAdapter;
	HostDataAdapter mHostAdapter;

	PullToRefreshView mHostRefreshView;
	PullToRefreshView mOnlineRefreshView;
	/**
	 * Rows in the wallpaper table as last counted. isAllLocalDataLoaded compares the list size
	 * against it, and onResume lowers it by one for each delete.
	 */
	private int mLocalWallPaperCount = 0;

	private View mNetworkLayout;
	private Button mSettingNetwork;
	private Button mRepeatLoad;

	private LinearLayout mProgressLayout;
	private SDcardBroadcastReceiver sDcardBroadcastReceiver;

	public static final int ACTIVITY_GET_IMAGE = 0;

	private int mFromResource = 0;
	Cursor cs;
	private WallpaperDatabase openHelper;
	private ArrayList<Integer> reslistfromdb = new ArrayList<Integer>();
	private ArrayList<String> piclistfromdb = new ArrayList<String>();

	private List<OnlineWallpaper> onLineList;
	private List<WallpaperEntry> wallpaperItems;

	/**
	 * Header of the last parsed list page (total pages, current page, counts). It stays null until
	 * a reply with a wallpaperlist tag arrives, and while it is null online paging stops.
	 */
	WallpaperListInfo wallpaperList = null;
	private WallpaperRequestTask requestTask;
	private String mResolution;
	private String mImageSize;
	/**
	 * Matches any image subtype, not only JPEG, so the picker offers all images.
	 */
	public static final String MIME_TYPE_IMAGE_JPEG = "image/*";
	/**
	 * Page number of the last parsed online reply; the next footer pull asks for this plus one.
	 */
	private int currentOnLinePage;
	private int onlineRefresh = 1;

	private int fromDbres;
	private String hostWallpaperId;
	private String picpathfromdb;
	private LinearLayout mMenuPopFirst;
	private LinearLayout mMenuPopSecond;
	private ImageView mBackWallpaper = null;

	// 添加图片后更新数据用global标志
	public static int delete = 0;
	public static int dbAdd = 0;
	public static int deleteId = 0;
	public static String wallpaperId;
	public static int pageNum = 1;
	/**
	 * itemSize is the row count taken at a footer pull and read later by the delayed load. flag
	 * counts footer pulls since the last reload, and loadCount holds its value for the pending
	 * load.
	 */
	int itemSize;
	int flag = 0;
	int loadCount;
	Bitmap mCurrentImage;
	/**
	 * Local grid entries in database row order, kept static so they outlive this instance;
	 * HostDataAdapter shows this list.
	 */
	static List<WallpaperInfo> hostList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wallpaper_gridview_list);
		// Without a usable SD card nothing is set up, neither receiver is registered, and the
		// activity closes at once.
		if (!AppUtils.isSdcardAvailable()) {
			Toast.makeText(this, R.string.sd_cannot_found_or_full,
					Toast.LENGTH_LONG).show();

			finish();
			return;
		} else {
			sDcardBroadcastReceiver = new SDcardBroadcastReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			// Media eject and removal broadcasts carry a file: URI, so without this data scheme
			// the filter would match none of them.
			intentFilter.addDataScheme("file");
			sDcardBroadcastReceiver
					.setOnSdcardUnmountedListener(new SDcardBroadcastReceiver.OnSdcardUnmountedListener() {
						@Override
						public void onSdcardUnmounted() {
							Toast.makeText(WallpaperGridView.this, "SD卡不可用",
									Toast.LENGTH_SHORT).show();
							finish();
						}
					});
			registerReceiver(sDcardBroadcastReceiver, intentFilter);
		}

		initView();
	}

	/**
	 * Builds the local page from the database and wires the back and menu buttons. It then hands
	 * off to initOnlineView, which also binds the pager. The local list has to exist before the
	 * adapter is built on it.
	 */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this);

		mHostRefreshView = (PullToRefreshView) findViewById(R.id.host_pull_refresh_view);
		if (null != mHostRefreshView) {
			mHostRefreshView.setShowHeaderLoadingView(false);
		}
		mHostGridview = (GridView) findViewById(R.id.gridview_host);
		mMenuImage = (ImageView) findViewById(R.id.menu_imageview);
		mBackWallpaper = (ImageView) findViewById(R.id.back_imageview);

		openHelper = new WallpaperDatabase(this);
		openHelper.initTable();
		cs = openHelper.queryAll();
		mLocalWallPaperCount = cs.getCount();

		// Reads up to the first 18 rows into a fresh hostList; this call queries and counts the
		// table again itself.
		makeHostWallpaperData();

		mPageViews.add(mHostRefreshView);

		mHostAdapter = new HostDataAdapter(this, hostList);
		mHostGridview.setAdapter(mHostAdapter);
		// The back icon and the menu icon share onClick, which tells them apart by view id.
		mBackWallpaper.setOnClickListener(this);
		mMenuImage.setOnClickListener(this);

		mHostGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WallpaperGridView.this,
						HostImagePreview.class);

				// The grid position is what HostImagePreview receives, an index into hostList.
				intent.putExtra("id", position);
				startActivity(intent);
			}
		});
		mHostRefreshView.setOnHeaderRefreshListener(this);
		mHostRefreshView.setOnFooterRefreshListener(this);
		initOnlineView();
	}

	/**
	 * 在线壁纸页：WallpaperRequestTask 请求 wallpaperlist.xml，回复经广播 refresh_onlinewallpaerui
	 * 到达后填入 OnlineDataAdapter；点击打开 OnlineImagePreview
	 */
	private void initOnlineView() {
		mGridView = (GridView) findViewById(R.id.gridview_online);
		mOnlineRefreshView = (PullToRefreshView) findViewById(R.id.online_pull_refresh_view);
		mNetworkLayout = findViewById(R.id.wallpaper_online_failed);
		mOnlineRefreshView.setShowHeaderLoadingView(false);
		mOnlineRefreshView.setOnFooterRefreshListener(this);
		// Fresh empty lists are made before the adapter is built on them; replies add to them
		// later.
		makeOnlineWallpaperData();
		mAdapter = new OnlineDataAdapter(this, onLineList, wallpaperItems);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WallpaperGridView.this,
						OnlineImagePreview.class);
				// The item, a copy of the whole list and the index go along, so the preview can
				// page through the current entries.
				intent.putExtra("wallpaperItems", wallpaperItems.get(position));
				intent.putExtra("wallpaperItemsList", new ArrayList<WallpaperEntry>(wallpaperItems));
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		// Inserted at index 0, ahead of the local page added earlier.
		mPageViews.add(ONLINE_PAGE, findViewById(R.id.wallpaper_online_page));
		TabScrollView tabView = (TabScrollView) findViewById(R.id.wallpaper_scroll_tab_view);
		tabView.getViewPager().setAdapter(new WallpaperPagerAdapter());
		tabView.initTitle(TAB_TITLE);
		tabView.setTabChangeListener(this);
		// The receiver is registered with a permission, so only broadcasters holding
		// cn.com.synefen.permission.ONLINE_LIST can deliver list replies.
		registerReceiver(mOnlineReceiver, new IntentFilter(
				"cn.com.synefen.theme.update.network.refresh_onlinewallpaerui"), "cn.com.synefen.permission.ONLINE_LIST", null);
		requestOnlinePage(1);
	}

	/**
	 * Each call starts a new task for one page. requestTask keeps the latest one so onBackPressed
	 * can cancel it.
	 */
	private void requestOnlinePage(int page) {
		requestTask = new WallpaperRequestTask("/v1/launcher/wallpaperlist.xml", this, page);
		requestTask.execute();
	}

	private BroadcastReceiver mOnlineReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The footer spinner is stopped first, so it also ends when the reply fails.
			mOnlineRefreshView.onFooterRefreshComplete();
			byte[] data = intent.getByteArrayExtra("data");
			// A missing body, the server's error text, or a body that fails to parse all count as
			// failure.
			if (data == null || "出错了".equals(new String(data)) || !parseWallpaperList(data)) {
				// The network-error panel shows only when nothing has loaded yet; a failed later
				// page leaves the items already shown in place.
				if (wallpaperItems.isEmpty()) {
					mNetworkLayout.setVisibility(View.VISIBLE);
				}
				return;
			}
			mNetworkLayout.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		}
	};

	/** Adds one page of wallpaperlist.xml to the online lists; false if it can't be read. */
	private boolean parseWallpaperList(byte[] data) {
		// Entries are gathered in local lists and appended only after the whole document parses,
		// so a failure adds nothing.
		List<WallpaperEntry> entries = new ArrayList<WallpaperEntry>();
		List<OnlineWallpaper> cells = new ArrayList<OnlineWallpaper>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(data), "UTF-8");
			WallpaperEntry item = null;
			String thumb = null;
			// Child tags fill the item created by the latest wallpaperitem tag. A child tag that
			// comes before any such tag throws a NullPointerException, which the catch turns into
			// false.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String name = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					if ("vientiance".equals(name)) {
						// The list's version attribute is stored in theme settings; onDestroy
						// clears it again.
						ThemeParser.putThemeString("wallpaper_vientiance", parser.getAttributeValue(null, "version"));
					} else if ("wallpaperlist".equals(name)) {
						// A missing or non-numeric attribute makes parseInt throw, so the whole
						// page is rejected.
						wallpaperList = new WallpaperListInfo(
								Integer.parseInt(parser.getAttributeValue(null, "listtotalpage")),
								Integer.parseInt(parser.getAttributeValue(null, "curlistpage")),
								Integer.parseInt(parser.getAttributeValue(null, "listtotalnum")),
								Integer.parseInt(parser.getAttributeValue(null, "curlistnum")));
					} else if ("wallpaperitem".equals(name)) {
						item = new WallpaperEntry();
						item.setId(parser.getAttributeValue(null, "id"));
					} else if ("title".equals(name)) {
						item.setTitle(parser.nextText());
					} else if ("resolution".equals(name)) {
						item.setResolution(parser.nextText());
					} else if ("size".equals(name)) {
						item.setSize(parser.nextText());
					} else if ("width".equals(name)) {
						item.setWidth(parser.nextText());
					} else if ("url".equals(name)) {
						item.setUrl(parser.nextText());
					} else if ("thumb".equals(name)) {
						// The thumb URL goes into the grid cell, not into the entry.
						thumb = parser.nextText();
					}
				} else if (event == XmlPullParser.END_TAG && "wallpaperitem".equals(name)) {
					// The entry and its cell are added together, which keeps wallpaperItems and
					// onLineList aligned by index. The online click handler and onResume rely on
					// that alignment.
					entries.add(item);
					cells.add(new OnlineWallpaper(thumb, onlineState(item.getId())));
				}
			}
		} catch (Exception e) {
			Log.e("WallpaperGridView", "wallpaperlist.xml", e);
			return false;
		}
		// Without a header the page counter falls back to 1. For example, curlistpage 2 of
		// listtotalpage 5 lets the next pull ask for page 3.
		currentOnLinePage = wallpaperList == null ? 1 : wallpaperList.getCurListPage();
		wallpaperItems.addAll(entries);
		onLineList.addAll(cells);
		return true;
	}

	/** "download" once the wallpaper is among the stored ones. */
	private String onlineState(String id) {
		// Each call runs one query and closes its cursor, so checking a whole page costs one query
		// per entry.
		Cursor c = openHelper.queryByWallpaperId(id);
		String state = c.getCount() > 0 ? "download" : "";
		c.close();
		return state;
	}

	/**
	 * Feeds the prebuilt mPageViews to the pager, one view per position, with the view itself
	 * serving as the page key.
	 */
	class WallpaperPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View page = mPageViews.get(position);
			// The page views come from the activity layout, so one may still have a parent. A view
			// can have only one parent, and addView would throw without this removal.
			if (page.getParent() != null) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			((ViewPager) container).addView(page);
			return page;
		}
	}

	/**
	 * Returns true only when a context is given and the active network reports itself available;
	 * no active network gives false.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ThemeParser.putThemeString("wallpaper_vientiance", null);
		// pageNum is static and keeps its value across instances, so it is reset here along with
		// the online page counter.
		pageNum = 0;
		currentOnLinePage = 0;

		// The SD receiver exists only when onCreate went on to initView, which registers the
		// online receiver, so its presence gates both unregister calls. Unregistering a receiver
		// that was never registered would throw.
		if (sDcardBroadcastReceiver != null) {
			unregisterReceiver(sDcardBroadcastReceiver);
			unregisterReceiver(mOnlineReceiver);
		}
		AsyncImageLoader.clearCache();

		if (mPageViews != null) {
			mPageViews.clear();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int flag = intent.getFlags();
		// A relaunch with FLAG_ACTIVITY_CLEAR_TOP closes this screen instead of showing it again.
		if ((flag & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			finish();
		}
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_imageview:
			finish();
			break;

		case R.id.menu_imageview:
			// makePopupWindow builds a new popup each time and also stores it in window, so
			// this.window here is the same popup.
			PopupWindow popupWindow = makePopupWindow(this);
			this.window.setAnimationStyle(R.style.PopupAnimation);

			int[] location = new int[2];
			mMenuImage.getLocationOnScreen(location);
			// The popup is anchored top right. The x offset is minus half the icon's screen x, and
			// y is the icon's top plus its width plus 25. With the icon at (600, 40) and 48 wide,
			// that gives -300 and 113.
			popupWindow.showAtLocation(mMenuImage, Gravity.RIGHT
					| Gravity.TOP, -location[0] / 2, location[1]
					+ mMenuImage.getWidth() + 25);
			break;

		default:
			break;
		}

	}

	/**
	 * Builds the overflow menu with two actions: pick an image from the gallery, or open a live
	 * wallpaper picker.
	 */
	private PopupWindow makePopupWindow(Context context) {

		window = new PopupWindow(context);
		View view = LayoutInflater.from(this).inflate(
				R.layout.wallpaper_menu_popwindow, null);
		mMenuPopFirst = (LinearLayout) view.findViewById(R.id.photo_id);
		mMenuPopSecond = (LinearLayout) view
				.findViewById(R.id.live_wallpaper_id);

		window.setContentView(view);
		window.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_pop_userinfo));
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		mMenuPopFirst.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dissmissPopWindow();

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType(MIME_TYPE_IMAGE_JPEG);
				// The result comes back in onActivityResult, which opens WallPaperEdit on the
				// chosen image.
				startActivityForResult(intent, ACTIVITY_GET_IMAGE);
			}
		});

		mMenuPopSecond.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				try {
					dissmissPopWindow();

					// Tries the stock live wallpaper picker first. If no such activity exists, a
					// second vendor picker is tried with ACTION_SET_WALLPAPER, and a toast shows
					// when neither can start.
					intent.setClassName("com.android.wallpaper.livepicker",
							"com.android.wallpaper.livepicker.LiveWallpaperActivity");
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					try {
						intent.setAction(Intent.ACTION_SET_WALLPAPER);
						intent.setClassName("com.htc.home.personalize",
								"com.htc.home.personalize.picker.WallpaperLivePicker");
						startActivity(intent);
					} catch (Exception e2) {
						Toast.makeText(WallpaperGridView.this,
								R.string.activity_not_found, Toast.LENGTH_SHORT)
								.show();
					}

				}
			}
		});

		// Focusable and outside-touchable, so a tap outside the popup or the Back key dismisses
		// it.
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		return window;
	}

	public void dissmissPopWindow() {
		// Does nothing when no popup was made or it is not showing.
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (requestTask != null) {
			// Asks the pending online request to stop, so it does not go on after the screen
			// closes.
			requestTask.cancel(true);
		}
		finish();
	}

	/**
	 * Replaces hostList with a new list holding at most 18 entries from the first rows. Rows whose
	 * pictype is neither 0 nor 1 are skipped here.
	 */
	private void makeHostWallpaperData() {
		hostList = new ArrayList<WallpaperInfo>();

		cs = openHelper.queryAll();
		mLocalWallPaperCount = cs.getCount();
		try {

			if (cs != null && cs.moveToFirst()) {
				do {

					if (cs.getInt(cs.getColumnIndex("pictype")) == 0) {
						fromDbres = cs.getInt(cs.getColumnIndex("picres"));
						hostWallpaperId = cs.getString(cs
								.getColumnIndex("wallpaperid"));

						reslistfromdb.add(fromDbres);
						WallpaperInfo mWallpaperInfo = new WallpaperInfo(
								hostWallpaperId, fromDbres, null, PIC_TYPE_RES);
						int i=0;
						Log.e("lizard", "load pic ---->makeHostWallpaperDatai" + i);

						hostList.add(mWallpaperInfo);
					} else if (cs.getInt(cs.getColumnIndex("pictype")) == 1) {

						picpathfromdb = cs.getString(cs
								.getColumnIndex("picpath"));
						hostWallpaperId = cs.getString(cs
								.getColumnIndex("wallpaperid"));

						piclistfromdb.add(picpathfromdb);
						WallpaperInfo mWallpaperInfo = new WallpaperInfo(
								hostWallpaperId, -1, picpathfromdb,
								PIC_TYPE_PHOTO);
						int i=0;
						Log.e("lizard",
								"load pic ---->makeHostWallpaperData1111i" + i);

						hostList.add(mWallpaperInfo);
					}
					Log.e("lizard", fromDbres + "kkkk");

				} while (cs.moveToNext() && hostList.size() < 18);
			}
		} finally {

			// The cursor is closed even if a column read throws.
			cs.close();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause in onPause for the analytics session.
		MobclickAgent.onResume(this);
		// These static flags are set by other screens. On delete, the entry at deleteId is dropped
		// in place, unless the preview deleted a row the grid has not loaded yet, and the flag is
		// cleared so it is not removed again on the next resume.
		if (delete == 1) {
			if (deleteId < hostList.size()) {
				hostList.remove(deleteId);
			}
			// The count drops even when the entry lay beyond the loaded list, because the database
			// row is gone either way.
			mLocalWallPaperCount--;
			Log.e("lizard", "delete--->deleteId" + deleteId);

			mHostAdapter.notifyDataSetChanged();

			if (mHostRefreshView != null) {
				// The footer loader stays visible only while rows remain beyond the list.
				mHostRefreshView.setShowFooterLoadingView(isAllLocalDataLoaded() ? false
						: true);
			}
			delete = 0;
		} else if (dbAdd == 1) {
			// The reload makes a new list, so the grid gets an adapter on it and paging restarts.
			makeHostWallpaperData();
			mHostAdapter = new HostDataAdapter(this, hostList);
			mHostGridview.setAdapter(mHostAdapter);
			// With flag back at 0, the next pull has loadCount 1 and reads from row 18 again.
			flag = 0;
			dbAdd = 0;
			// A newly stored wallpaper may be one of the online entries, so every cell's download
			// state is recomputed from the id of its aligned entry.
			for (int i = 0; i < onLineList.size(); i++) {
				onLineList.set(i, new OnlineWallpaper(onLineList.get(i).getThumbUrl(),
						onlineState(wallpaperItems.get(i).getId())));
			}
			mAdapter.notifyDataSetChanged();
			if (mHostRefreshView != null) {
				mHostRefreshView.setShowFooterLoadingView(isAllLocalDataLoaded() ? false
						: true);
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void makeOnlineWallpaperData() {
		onLineList = new ArrayList<OnlineWallpaper>();
		wallpaperItems = new ArrayList<WallpaperEntry>();
	}

	public void onFooterRefresh(PullToRefreshView view) {
		if (view == mOnlineRefreshView) {
			// The next page of the online list, while the server has more.
			if (wallpaperList != null && currentOnLinePage < wallpaperList.getListTotalPage()) {
				requestOnlinePage(currentOnLinePage + 1);
			} else {
				Toast.makeText(this, "没有更多壁纸", Toast.LENGTH_SHORT).show();
				mOnlineRefreshView.onFooterRefreshComplete();
			}
			return;
		}
		// Any other view is the local grid.
		onHostFooterRefresh(view);
	}

	public void onHeaderRefresh(PullToRefreshView view) {
		onHostHeaderRefresh(view);
	}

	/**
	 * 获取相册结果
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The image pick is the only result request started here, so the request code is not
		// checked; a cancelled pick does nothing.
		if (resultCode == Activity.RESULT_OK) {
			Uri takePictureUri = data.getData();
			Log.i("lizard", "Bundle------" + takePictureUri);

			Log.i("lizard", "data------" + data);
			Intent intent = new Intent(WallpaperGridView.this,
					WallPaperEdit.class);
			// The chosen image's URI goes to WallPaperEdit as the intent data.
			intent.setData(takePictureUri);
			startActivity(intent);
		}

	}

	private void onHostFooterRefresh(final PullToRefreshView view) {
		// Each footer pull advances the page counter before the count is read; the rows are read
		// from the first one not in the list, so the first pull asks for rows 18 onward, the second
		// for rows 36 onward, and so on, one row earlier for each entry deleted in between.
		loadCount = ++flag;

		cs = openHelper.queryAll();
		// The fresh row count replaces mLocalWallPaperCount, so rows added elsewhere are counted.
		mLocalWallPaperCount = itemSize = cs.getCount();

		if (isAllLocalDataLoaded()) {

			// With nothing left to read, the spinner stops right away without the delay.
			mHostRefreshView.onFooterRefreshComplete();

		} else {
			// The read waits one second and then runs on the UI thread through the view's handler,
			// using the cursor opened above.
			mHostRefreshView.postDelayed(new Runnable() {

				public void run() {
					// This block runs one second after the pull and reads from the row at the
					// list's size. With 40 rows and 36 listed, 40 - 36 = 4 rows remain, so rows 36
					// to 39 are appended; with 36 rows nothing is left and the "no more
					// wallpapers" toast shows instead.
					if (itemSize - hostList.size() > 0) {
						Log.e("lizard", " load pic 18..........");
						// 加载本地资源
						if (hostList == null) {
							hostList = new ArrayList<WallpaperInfo>();
						}

						int pageStart = loadCount * 18;
						try {

							if (cs != null
									&& cs.moveToPosition(hostList.size())) {
								do {
									Log.e("lizard", " cs.moveToPosition(18)");
									// Rows with a pictype other than 0 or 1 are kept here as path
									// entries with type -3, unlike the first load, which skips
									// them.
									if (cs.getInt(cs.getColumnIndex("pictype")) == 0) {
										fromDbres = cs
												.getInt(cs
														.getColumnIndex("picres"));
										hostWallpaperId = cs
												.getString(cs
														.getColumnIndex("wallpaperid"));

										reslistfromdb.add(fromDbres);
										WallpaperInfo mWallpaperInfo = new WallpaperInfo(
												hostWallpaperId, fromDbres,
												null, PIC_TYPE_RES);
										Log.e("lizard", "load pic ---->i"
												+ pageStart);
										hostList.add(mWallpaperInfo);

									} else if (cs.getInt(cs
											.getColumnIndex("pictype")) == 1) {

										picpathfromdb = cs
												.getString(cs
														.getColumnIndex("picpath"));
										hostWallpaperId = cs
												.getString(cs
														.getColumnIndex("wallpaperid"));

										piclistfromdb.add(picpathfromdb);
										WallpaperInfo mWallpaperInfo = new WallpaperInfo(
												hostWallpaperId, -1,
												picpathfromdb, PIC_TYPE_PHOTO);
										hostList.add(mWallpaperInfo);
									} else {
										picpathfromdb = cs
												.getString(cs
														.getColumnIndex("picpath"));
										hostWallpaperId = cs
												.getString(cs
														.getColumnIndex("wallpaperid"));

										piclistfromdb.add(picpathfromdb);
										WallpaperInfo mWallpaperInfo = new WallpaperInfo(
												hostWallpaperId, -1,
												picpathfromdb, -3);
										hostList.add(mWallpaperInfo);

									}
									Log.e("lizard", fromDbres + "kkkk");
								} while (cs.moveToNext()
										&& (hostList.size() < +(loadCount + 1) * 18));

							}
						} finally {

							// Closed after the page is read, so each pull opens a fresh cursor.
							cs.close();
						}

						// The adapter is notified and the spinner stopped only after the rows are
						// in the list.
						mHostAdapter.notifyDataSetChanged();
						mHostRefreshView.onFooterRefreshComplete();

					} else {
						Log.e("lizard", "not load pic 18..........");
						Toast.makeText(WallpaperGridView.this, "没有更多壁纸",
								Toast.LENGTH_SHORT).show();

						mHostRefreshView.onFooterRefreshComplete();
					}
				}
			}, 1000);

		}
	}

	/**
	 * Header pulls only end the refresh; no data is reloaded.
	 */
	private void onHostHeaderRefresh(PullToRefreshView view) {
		mHostRefreshView.onHeaderRefreshComplete();
	}

	/**
	 * Tab changes need no action here; the pager swaps the pages itself.
	 */
	public void onTabSelected(int tabIndex) {
	}

	private boolean isAllLocalDataLoaded() {
		// Also false while hostList is null. Using >= keeps it true if the list is longer than a
		// lowered count.
		return hostList != null && hostList.size() >= mLocalWallPaperCount;
	}

}

/*
 * Shows a theme screen with two tabs, online and local, plus an action page shown over them, and
 * keeps both lists in step with theme downloads. onCreate checks storage, prepares the theme
 * directory, clears the downloaded-theme table, copies the bundled assets, registers two receivers
 * and builds the views. checkNetWorkStatur and the pull-to-refresh handlers start
 * WallpaperRequestTask for a list page. Page bytes delivered by the refresh broadcast are parsed
 * in refreshOnLineThemeDate and merged into onLineList against the database. Download progress and
 * completion callbacks find the theme by id in each list, then update the static loading lists,
 * the progress maps and the database rows. Much of the coordination runs through static flags on
 * DetailThemeActivity and LauncherApplication, which onResume, the callbacks and finish read and
 * reset.
 */
package cn.com.synefen.theme.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.synefen.LauncherApplication;
import cn.com.synefen.R;
import cn.com.synefen.launcher.ScreenStore;
import cn.com.synefen.launcher.util.BitmapLoader;
import cn.com.synefen.theme.update.model.ThemeItem;
import cn.com.synefen.theme.update.model.ThemeList;
import cn.com.synefen.theme.update.model.ThemeRecord;
import cn.com.synefen.theme.update.task.WallpaperRequestTask;
import cn.com.synefen.theme.update.parser.ThemeParser;
import cn.com.synefen.theme.update.parser.ThemeStorage;
import cn.com.synefen.util.AppUtils;
import cn.com.synefen.util.AsyncImageLoader;
import cn.com.synefen.util.HttpHelper;
import cn.com.synefen.view.TabScrollView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The single listener for clicks, pull-to-refresh, tab changes and adapter requests. The
 * ScreenStore registration made in onResume is cleared in finish.
 */
public class ThemeUpdateActivity extends Activity implements
		View.OnClickListener,
		ScreenStore.OnLayoutListener,
		ScreenStore.OnResumeListener,
		ScreenStore.OnWidgetChangeListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		ThemeUpdateAdapter.OnDownloadThemeListener,
		ThemeUpdateAdapterDefault.UpdateLocalThemeListener,
		TabScrollView.OnTabChangeListener
	{
	
	public static final String TAG = "ThemeUpdateActivity";
	
	/**
	 * Values for currentState. 0 and 1 equal the tab and page indices, so onTabSelected can assign
	 * the tab position directly; 2 marks the action page shown over the tabs.
	 */
	public static final int ONLINE_THEME_STATE = 0;
	public static final int LOCAL_THEME_STATE = 1;
	public static final int ACTION_THEME_STATE = 2;

	/**
	 * Tab labels in page order, online first and local second, matching the order of mPageViews.
	 */
	public static final String[] TAB_TITLE = {"在线", "本地"};
	
	/**
	 * Summary labels chosen by judgeItemState; only NEW_VERSION makes an online item updatable in
	 * refreshOnLineThemeDate.
	 */
	private static final String NEW_VERSION = "新版本";
	private static final String UNDOWNLOAD = "未下载";
	private static final String DOWNLOADED = "已下载";
	
	/**
	 * Static, so it outlives any one instance and other classes can reach it; onCreate sets it
	 * back to the online tab.
	 */
	public static int currentState = 0;
	/**
	 * The tab to return to when leaving the action page through onBackPressed or the title back
	 * button.
	 */
	private int lastState;
	
	/*	在线主题*/
	private GridView mGridView;
	private ThemeUpdateAdapter mAdapter;
	/*	本地主题*/
	private GridView mGridViewDefault;
	private ThemeUpdateAdapterDefault mAdapterDefault;
	/*	活动主题*/
	private GridView mGridViewAction;
	private ThemeUpdateAdapter mAdapterAction;
	
	/** pull to refresh view of line theme	 - 在线主题*/
	private PullToRefreshView mPullToRefreshView;
	/** pull to refresh view of local theme	- 本地*/
	private PullToRefreshView mPullToRefreshViewDefault;
	/** pull to refresh view of action theme	- 活动*/
	private PullToRefreshView mPullToRefreshViewAction;
	private FrameLayout mPullToRefreshViewFl;
	

	/**
	 * Online items in adapter order; indices into this list are the positions used as keys in
	 * loadingList and progressMap.
	 */
	private List<ThemeUpdateInfo> onLineList;
	/**
	 * Local items rebuilt from the database in query order; positions here are the keys in
	 * loadingListDefault and progressMapDefault.
	 */
	private List<OfflineThemeInfo> offLineList;
	/**
	 * Holds two pages after initView: the online frame layout and the local pull-to-refresh view.
	 */
	private ArrayList<View> mPageViews = new ArrayList<View>();
	/** 已下载主题的数据库*/
	private ThemeInfoDao mDBAdapter;

	TabScrollView mTabView;

	/**
	 *  load pending theme of ID position
	 */
	public static List<String> loadingList;
	/*	本地主题*/
	public static List<String> loadingListDefault;
	/**
	 * Latest progress for each online adapter position; loadingList holds the same positions as
	 * strings, so both must be added to and removed from together.
	 */
	public static Map<Integer, Integer> progressMap;
	
	/**
	 * The same pairing for the local list, used only while the detail screen is in update mode.
	 */
	public static Map<Integer, Integer> progressMapDefault;
	
	/**
	 * Online and local positions of the theme being downloaded from the detail screen, found once
	 * and reused by every later progress and finish callback.
	 */
	private int loadingItemPosition;
	private int loadingLocalItemPosition;
	/**
	 * Set only when a position search finds a match, so later progress callbacks skip the scan.
	 */
	public static boolean findLoadingPosition;
	public static boolean findLocalLoadingPositon;
	/**
	 * Number of local themes, shown in the second tab title as name(count).
	 */
	private int localThemeSum;
	
	private boolean stoppedDownload;
	
	
	
	public static boolean cancleDownload;
	
	private List<ThemeUpdateInfo> actionOnLineList;
	private List<ThemePreview> actionList;
	private AlertDialog dlg;
	
	private ImageView actionTitleLeftIv;
	private TextView  actionTitleTv;
	private View actionTitleView;
	
	private View netErrorView;
	private View loadingView;
	private Button setNetTv;
	private Button reloadTv;
	/**
	 * Set when the user leaves for system settings, so the next onResume checks the network once
	 * and retries the list request.
	 */
	private boolean reCheckNetworkStatur;
	
	private WallpaperRequestTask requestTask;
	/**
	 * Set after an online page is merged, so the next tab switch rebuilds the local list from the
	 * updated database states.
	 */
	private boolean refreshLocalThemeState;
	private List<ThemeItem> themeItems;
	/**
	 * The page parsed most recently; its current page number gives the next page to request.
	 */
	private ThemeList themeList;
	
	/**
	 * isLastOnlinePage stops further online requests once the current page equals the total; while
	 * isLastLocalPage is true, a local footer refresh finishes at once.
	 */
	public static boolean isLastOnlinePage=false;
	public static boolean isLastLocalPage=true;
	
	private RefreshUIBroadcast refreshUIBroadcast;
	private SDcardBroadcastReceiver sDcardBroadcastReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_theme_update);
	    
	    // Theme files cannot be stored without external storage, so the activity ends before any
	    // receiver is registered; onDestroy null-checks the receivers for this case.
	    if(!AppUtils.isSdCardAvailable())
	    {
	    	Toast.makeText(ThemeUpdateActivity.this, R.string.sd_cannot_found_or_full, Toast.LENGTH_LONG).show();
	    	finish();
	    	return;
	    }
	    //进入主题界面首先进行存储介质的初始化，然后加载本地数据，prepare data
	    ThemeStorage.setAppContext(ThemeUpdateActivity.this);
	    // Cleared again in finish.
	    LauncherApplication.visibleActivity = ThemeUpdateActivity.this;
	    
	    //初始化数据库表，清空数据，为后续重建做准备
	    mDBAdapter = ThemeInfoDao.getInstance(getApplicationContext());
	    mDBAdapter.clear();
	    //添加并复制默认主题
	    ThemeStorage.ensureThemeDir();
		// Copies the bundled default theme package and its preview images into the directory that
		// ensureThemeDir has just made sure exists.
		ThemeStorage.copyAsset("35.zip");
		ThemeStorage.copyAsset("preview0.png");
		ThemeStorage.copyAsset("preview1.jpg");
		ThemeStorage.copyAsset("preview2.jpg");
		ThemeStorage.copyAsset("preview3.jpg");
		
		ThemeStorage.copyAsset("card_preview0.png");
		ThemeStorage.copyAsset("card_preview1.jpg");
		ThemeStorage.copyAsset("card_preview2.jpg");
		
		ThemeStorage.copyAsset("default_preview0.png");
		ThemeStorage.copyAsset("default_preview1.jpg");
		ThemeStorage.copyAsset("default_preview2.jpg");
		ThemeStorage.copyAsset("default_preview3.jpg");
	    
		// Because the permission is passed as the third argument, this receiver only accepts the
		// broadcast from senders holding that permission.
		refreshUIBroadcast = new RefreshUIBroadcast();
		IntentFilter intentFilter=new IntentFilter("cn.com.synefen.theme.update.network.refresh_onlinethemeui");
		registerReceiver(refreshUIBroadcast, intentFilter, "cn.com.synefen.permission.ONLINE_LIST", null);
		
		//sdcard  广播
		sDcardBroadcastReceiver=new SDcardBroadcastReceiver(this);
        // Media eject and removal broadcasts carry a file: data URI, so the filter needs that
        // scheme or it matches none of them.
        IntentFilter intentFilterSdcard = new IntentFilter();
        intentFilterSdcard.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilterSdcard.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilterSdcard.addDataScheme("file");
        // Losing storage mid-session closes the screen, since the theme files live there.
        sDcardBroadcastReceiver.setOnSdcardUnmountedListener(new SDcardBroadcastReceiver.OnSdcardUnmountedListener() {
			
			@Override
			public void onSdcardUnmounted() {
				Toast.makeText(ThemeUpdateActivity.this,getString(R.string.theme_sdcard_unvalueable), Toast.LENGTH_SHORT).show();
				finish();
				
			}
		});
        
        registerReceiver(sDcardBroadcastReceiver, intentFilterSdcard);
		
		// initView creates the loading lists and progress maps that interuptDownload reads in
		// onResume, so it must run here in onCreate.
		initView();
		
		//设置当前的tab为在线主题下
		currentState = ONLINE_THEME_STATE;
		
	}
	
	@Override
	protected void onResume() {
		 super.onResume();
		 // Starts the analytics session; onPause ends it.
		 com.umeng.analytics.MobclickAgent.onResume(this);
	     // Registers this activity as all three ScreenStore listeners; each cast picks a
	     // setListener overload. finish clears them with null casts.
	     ScreenStore.getInstance().setListener((ScreenStore.OnResumeListener) this);
	     ScreenStore.getInstance().setListener((ScreenStore.OnWidgetChangeListener) this);
	     ScreenStore.getInstance().setListener((ScreenStore.OnLayoutListener) this);
	     // Both calls act on flags that other screens may have set while this one was paused: an
	     // interrupted download and a theme waiting to be deleted.
	     interuptDownload();
	     deleteLocalTheme();

	     // Checked only once after coming back from settings, then cleared.
	     if(reCheckNetworkStatur)
	     {
	    	 checkNetWorkStatur();  
	    	 reCheckNetworkStatur = false;
	     }
	     
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	/**
	 * Undoes the progress display of an interrupted download. The online entry is always removed;
	 * the local entry is removed only when the download was an update. The flag is then cleared,
	 * so this runs once per interruption.
	 */
	private void interuptDownload() {
		
		if(DetailThemeActivity.interruptDownload)
		{
    		// Positions are stored as strings in the list and as Integer keys in the map, so each
    		// is converted for its own collection.
    		loadingList.remove(loadingItemPosition+"");
    		progressMap.remove(loadingItemPosition);
    		mAdapter.notifyDataSetChanged();
    		
    		if(DetailThemeActivity.currentDateBaseState==DetailThemeActivity.DATEBASE_UPDATE_STATE)
	    	{
    			if(loadingListDefault.contains(loadingLocalItemPosition+""))
	    		{
	    			loadingListDefault.remove(loadingLocalItemPosition+"");
	    		}
	    		if(progressMapDefault.containsKey(loadingLocalItemPosition))
	    		{
	    			progressMapDefault.remove(loadingLocalItemPosition);
	    		}
	    		mAdapterDefault.notifyDataSetChanged();
	    		// Puts the detail screen back in download mode, so the next progress report does
	    		// not touch the local list.
	    		DetailThemeActivity.currentDateBaseState = DetailThemeActivity.DATEBASE_DOWNLOAD_STATE;
	    	}
    		DetailThemeActivity.interruptDownload = false;
	   }	
	}
	
	/**
	 * Runs when LauncherApplication.themeUpdating is set. It removes the pending theme's row, zip
	 * file and list item, marks the online entry as not downloaded, and refreshes the tab count.
	 * pendingTheme must be a decimal id, because Integer.parseInt throws otherwise.
	 */
	private void deleteLocalTheme() {
		if(LauncherApplication.themeUpdating)
		{
			mDBAdapter.deleteById(LauncherApplication.pendingTheme);
			// Drops the local grid's child views, using the old size, before the list shrinks; see
			// removeAllLocalView.
			removeAllLocalView(offLineList.size());
			
			//删除文件
			File themeFile=new File(ThemeStorage.getThemeDir()+File.separator+LauncherApplication.pendingTheme+".zip");
			if(themeFile.exists()&&themeFile.isFile())
			{
				themeFile.delete();
			}

			//删除listview中该item项
			List<OfflineThemeInfo> temp = new ArrayList<OfflineThemeInfo>();
			temp.addAll(offLineList);
			
			for(OfflineThemeInfo info:temp)
			{
				if(info.getId() == Integer.parseInt(LauncherApplication.pendingTheme))
				{
					offLineList.remove(info);
				}
			}
			
			mAdapterDefault.notifyDataSetChanged();
			
			changeOnLineThemeState(LauncherApplication.pendingTheme);
			
			// Cleared so the deletion happens only once.
			LauncherApplication.themeUpdating = false;
			
			//更新选项卡本地主题数量
			localThemeSum = offLineList.size();
			mTabView.updateText(1, getString(R.string.theme_default) + "("+localThemeSum+")");
		}
	}

	/**
	 * Marks the online entry whose id matches the deleted theme as not downloaded. It returns at
	 * once when no online page has loaded yet.
	 */
	private void changeOnLineThemeState(String pendingTheme) {
		
		if(onLineList==null||onLineList.size()==0)
		{
			return;
		}	
		for(ThemeUpdateInfo updateInfo:onLineList)
		{
			if((updateInfo.getId()+"").equals(pendingTheme))
			{
				updateInfo.setSummary(getString(R.string.theme_undownload)) ;
			}
			
			mAdapter.notifyAdatperUIAndDate(themeItems);
		}
	
	}
	 
	// 初始化页面
	private void initView()
	{
		// The online and local page views come from this one inflated layout, not from the
		// activity's content view.
		LayoutInflater mInflater = LayoutInflater.from(this);	
		View view = mInflater.inflate(R.layout.item_theme_tabview_data, null);
		
		netErrorView = view.findViewById(R.id.theme_update_error_net_ll);
		loadingView = view.findViewById(R.id.theme_update_loading_ll);
		
		setNetTv = (Button) view.findViewById(R.id.theme_update_set_net_tv);
		reloadTv = (Button) view.findViewById(R.id.theme_update_reload_tv);
		setNetTv.setOnClickListener(this);
		reloadTv.setOnClickListener(this);
		
		/*	本地主题包数据*/
		offLineList = new ArrayList<OfflineThemeInfo>();
		/*检查网络连接状态*/
		checkNetWorkStatur();
		// The three lists are built before the adapters below are created, because each adapter
		// takes its list at construction. offLineList already exists when makeOffLineThemeData
		// clears and refills it.
		makeTitleGridViewData();
		/*	准备数据*/
		makeOnLineThemeData();
		makeOffLineThemeData();
		makeActionThemeData();
		
		// Created after the list data; onResume and the progress callbacks rely on these being
		// non-null.
		loadingList = new ArrayList<String>();
		progressMap = new HashMap<Integer, Integer>();
		
		loadingListDefault = new ArrayList<String>();
		progressMapDefault = new HashMap<Integer, Integer>();
		/*	关联在线、本地与活动三个刷新视图*/
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.theme_update_pull_refresh_view);
		
		if(mPullToRefreshView != null) {
			mPullToRefreshView.setShowHeaderLoadingView(true);
			mPullToRefreshView.setShowFooterLoadingView(true);
			
		}
		mPullToRefreshView.requestFocus();
		mPullToRefreshViewDefault = (PullToRefreshView) view.findViewById(R.id.theme_update_pull_refresh_view_default);
		if(mPullToRefreshViewDefault != null) {
			mPullToRefreshViewDefault.setShowHeaderLoadingView(false);
			mPullToRefreshViewDefault.setShowFooterLoadingView(false);
		}
		mPullToRefreshViewAction=(PullToRefreshView) view.findViewById(R.id.theme_update_pull_refresh_view_action);
		mPullToRefreshViewFl=(FrameLayout) view.findViewById(R.id.theme_update_pull_refresh_view_fl);

		// Page 0 is the online frame and page 1 is the local view, matching TAB_TITLE and the
		// state constants.
		mPageViews.add(mPullToRefreshViewFl);
		mPageViews.add(mPullToRefreshViewDefault);

		mGridView = (GridView) view.findViewById(R.id.theme_update_gridview);	
		mGridViewDefault = (GridView) view.findViewById(R.id.theme_update_gridview_default);
		mGridViewAction = (GridView) view.findViewById(R.id.theme_update_gridview_action);
		
		// 加载数据到adapter中
		mAdapter = new ThemeUpdateAdapter(ThemeUpdateActivity.this, onLineList,themeItems);
		mAdapter.setDownLoadThemeListener(this);
		
		mAdapterDefault = new ThemeUpdateAdapterDefault(ThemeUpdateActivity.this, offLineList);
		mAdapterDefault.setUpdateLocalThemeListener(this);
		
		// The action adapter shares themeItems with the online adapter.
		mAdapterAction = new ThemeUpdateAdapter(ThemeUpdateActivity.this, actionOnLineList, themeItems);
		mAdapterAction.setDownLoadThemeListener(this);	
			
		mGridView.setAdapter(mAdapter);
		mGridViewDefault.setAdapter(mAdapterDefault);
		mGridViewAction.setAdapter(mAdapterAction);
		
		/*	活动主题标题栏*/
		actionTitleView = findViewById(R.id.theme_update_action_title);
		// The title views are looked up in the activity layout, not in the inflated page layout.
		actionTitleLeftIv = (ImageView) findViewById(R.id.theme_update_title_left_iv);
		actionTitleLeftIv.setOnClickListener(this);
		actionTitleTv = (TextView) findViewById(R.id.theme_update_title_center_tv);
	
		mTabView = (TabScrollView) findViewById(R.id.theme_scroll_tab_view);
		mTabView.initTitle(TAB_TITLE);
		// Uses the count that makeOffLineThemeData set above.
		mTabView.updateText(1, getString(R.string.theme_default)+"("+localThemeSum+")");
		mTabView.getViewPager().setAdapter(new ThemePagerAdapter());
		mTabView.setTabChangeListener(this);
		
		// One handler serves all three pull views; onHeaderRefresh and onFooterRefresh branch on
		// currentState, not on the view they receive.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
	    mPullToRefreshViewDefault.setOnHeaderRefreshListener(this);
		mPullToRefreshViewDefault.setOnFooterRefreshListener(this);
		
		mPullToRefreshViewAction.setOnHeaderRefreshListener(this);
		mPullToRefreshViewAction.setOnFooterRefreshListener(this);
	}

	/**
	 * When offline, shows the error panel. Otherwise it hides that panel, shows the loading panel
	 * and requests page 1 of the list. The broadcast handler hides the loading panel again once
	 * data or an error arrives.
	 */
	private void checkNetWorkStatur() {
		  if(!isNetworkConnected(this))
		  {
			  netErrorView.setVisibility(View.VISIBLE);
		  }else{
			  netErrorView.setVisibility(View.GONE);
			  loadingView.setVisibility(View.VISIBLE);
			  	requestTask = new WallpaperRequestTask(
						"/v1/launcher/themelist.xml", 
						ThemeUpdateActivity.this,1);
				requestTask.execute("post");
		  }
		
	}
	
	/**
	 * True only when an active network exists and reports itself available; a null context or no
	 * active network gives false.
	 */
	public boolean isNetworkConnected(Context context) {  
		if (context != null) {  
			ConnectivityManager mConnectivityManager = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
            if (mNetworkInfo != null) 
            {  
            	return mNetworkInfo.isAvailable();
            }  
        }  
		return false;
    }  

	
	/**
	 * Builds two entries that share one icon and differ in title and colour string.
	 */
	private void makeTitleGridViewData() {
		
		actionList=new ArrayList<ThemePreview>();
		actionList.add(new ThemePreview("活动主题", BitmapLoader.loadRawBitmap(this, R.drawable.theme_update_action_icon),"#088A85"));
		actionList.add(new ThemePreview("活动介绍", BitmapLoader.loadRawBitmap(this, R.drawable.theme_update_action_icon),"#F5A9A9"));
	}

	// 初始化本地数据
	private void makeOffLineThemeData()
	{
		
		//获取已下载信息
		if(offLineList!=null)
		{
			// The grid's child views are removed first, using the old size, before the list is
			// emptied.
			removeAllLocalView(offLineList.size());
			offLineList.clear();
		}
		List<ThemeRecord> list = mDBAdapter.queryAll();
		SharedPreferences sharedPreferences = getSharedPreferences("theme", Context.MODE_PRIVATE);
		// A missing preference gives "0". Each record id is compared with it as a string to pick
		// the in-use label.
		String currentThemeId=sharedPreferences.getString("CurrentThemeID", "0");
		for (ThemeRecord info : list)
		{
			//获取状态与缩略图
			String summary =null;
			if(currentThemeId.equals(info.id+""))
			{
				summary = getString(R.string.theme_is_using);
			}else{
				summary = getString(R.string.theme_use);
			}
			Log.i("i", "info.mState=="+info.state);
			// judgeItemState writes state 3 when the server has a newer update time, so those
			// records show as updatable.
			boolean isUpdatable = info.state == 3 ? true : false;
			
			// Uses the first URL of each record as the preview; a record with no URLs would make
			// get(0) throw.
			OfflineThemeInfo inf = new OfflineThemeInfo(
					info.id,
					info.name,
					summary, 
					info.urls.get(0),
					isUpdatable,
					info.date);
			
			offLineList.add(inf);
		}
		localThemeSum = offLineList.size();
	}

	// 初始化在线数据
	private void makeOnLineThemeData()
	{
		onLineList = new ArrayList<ThemeUpdateInfo>();
		themeItems = new ArrayList<ThemeItem>();
	}
	
	/** 解析在线主题列表
     */
    private  List<ThemeItem> ReadThemeXml(InputStream inputStream) {
       // Returns the parsed items and updates isLastOnlinePage. A null parser result, or any parse
       // or I/O exception, gives null, which the caller reports as no online data. For example,
       // page 3 of 3 sets the flag true, while page 2 of 3 leaves it false.
       try {
    	   themeList = ThemeParser.parseThemeList(inputStream);
    	   
    	   if(themeList==null){
    		   return null;
    	   }
    	   else{
    		   List<ThemeItem> themeItems=themeList.getThemes();
    		   
    		   for(int i=0;i<themeItems.size();i++){
    			   
    			   Log.i("i", "themeItem==="+themeItems.get(i).getName());
    		   }
    		   // Reset before the comparison, so each page decides the flag anew.
    		   isLastOnlinePage=false;
    		   if(themeList.getCurListPage()==themeList.getListTotalPage())
    		   {
    			   isLastOnlinePage=true;
    		   }
    		   return themeItems;
    	   }
    	   
       }catch (XmlPullParserException e) {
           e.printStackTrace();
       } catch (IOException e) {
           e.printStackTrace();
       }
       
		return null;
    }
    
	// 初始化活动在线数据
	private void makeActionThemeData() {
		// Fills 20 fixed entries, choosing the summary by i % 3: 0 gives download, 1 gives use and
		// updatable, 2 gives in use. For example, i = 4 gives use and updatable.
		actionOnLineList = new ArrayList<ThemeUpdateInfo>();
		for (int i = 0; i < 20; i++)
		{
			String summary = null;
			boolean isUpdatable = false;
			if(i % 3 == 0)
			{
				summary = getString(R.string.theme_download);
				isUpdatable = false;
			}
			else if(i % 3 == 1)
			{	
				summary = getString(R.string.theme_use);
				isUpdatable = true;
			}
			else if (i % 3 == 2)
			{
				summary = getString(R.string.theme_is_using);
				isUpdatable = false;
			}
			
			BitmapLoader.loadRawBitmap(this, R.drawable.theme_update_preview);
			ThemeUpdateInfo themeItem = new ThemeUpdateInfo(
					i, 
					"title" + i, 
					summary,
					"test",
					isUpdatable,
					"201311071055"
					);
			actionOnLineList.add(themeItem);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// On the online tab, after one second, requests the current page plus one, or page 1
		// before any page has parsed; after page 2 it asks for page 3. On the last page it only
		// completes the footer. Otherwise completion comes from the broadcast handler.
		if(currentState == ONLINE_THEME_STATE)
		{
			mPullToRefreshView.postDelayed(
					new Runnable() {

						@Override
						public void run() {
							
							if(!isLastOnlinePage)
							{
								requestTask = new WallpaperRequestTask(
										"/v1/launcher/themelist.xml", 
										ThemeUpdateActivity.this,
										themeList!=null?(themeList.getCurListPage()+1):1);
								requestTask.execute("post");
							}else{
								mPullToRefreshView.onFooterRefreshComplete();
							}
						}
					}, 1000);
				
		}else if(currentState == LOCAL_THEME_STATE)
		{
			// On the local tab, when more pages are allowed, rebuilds the list from the database
			// with every item marked not updatable, then completes the footer.
			if(isLastLocalPage)
			{
				mPullToRefreshViewDefault.onFooterRefreshComplete();
			}else{
				mPullToRefreshViewDefault.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						//主题数据重新载入
						removeAllLocalView(offLineList.size());
						offLineList.clear();
						List<ThemeRecord> list = mDBAdapter.queryAll();
						SharedPreferences sharedPreferences = getSharedPreferences("theme", Context.MODE_PRIVATE);
						String currentThemeId=sharedPreferences.getString("CurrentThemeID", "0");
						for (ThemeRecord info : list)
						{
							//获取状态与缩略图
							String summary =null;
							if(currentThemeId.equals(info.id+""))
							{
								summary = getString(R.string.theme_is_using);
							}else{
								summary = getString(R.string.theme_use);
							}
							OfflineThemeInfo inf = new OfflineThemeInfo(
									info.id,
									info.name, 
									summary,
									info.urls.get(0), 
									false,
									info.date);
							offLineList.add(inf);
						}
						
						mAdapterDefault.notifyDataSetChanged();
						mPullToRefreshViewDefault.onFooterRefreshComplete();
						
					}
				}, 1000);
			}
			
		}else if(currentState == ACTION_THEME_STATE)
		{
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling the header on the online tab requests the same next page as the footer does, not
		// page 1, so new items are appended rather than reloaded.
		if(currentState == ONLINE_THEME_STATE)
		{
			mPullToRefreshView.postDelayed(
					new Runnable() {

						@Override
						public void run() {
							
							if(!isLastOnlinePage)
							{
								requestTask = new WallpaperRequestTask(
										"/v1/launcher/themelist.xml", 
										ThemeUpdateActivity.this,
										themeList!=null?(themeList.getCurListPage()+1):1);
								requestTask.execute("post");
								
							}else{
								mPullToRefreshView.onHeaderRefreshComplete();
							}
						}
					}, 1000);
				
		}else if(currentState == LOCAL_THEME_STATE)
		{
			// The local header completes at once and the action header after one second; neither
			// loads any data.
			mPullToRefreshViewDefault.onHeaderRefreshComplete();
			
		}else{
			mPullToRefreshViewAction.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mPullToRefreshViewAction.onHeaderRefreshComplete();
				}
			}, 1000);
		}
	}
	
	@Override
	public void downLoadTheme(int position) {

		// Each request starts its own task keyed by adapter position; see OnlineThemeDownloadTask.
		new OnlineThemeDownloadTask(position).execute("startDownLoad");
	}
	
	@Override
	public void updateLocalTheme(int position,String summary) {
		new LocalThemeDownloadTask(position,summary).execute("startDownLoad");
	}

	@Override
	public void onBackPressed() {
		// Dismisses the dialog and cancels a pending download before anything else. From the
		// action page it returns to the last tab instead of finishing.
		if(dlg != null && dlg.isShowing())
		{
			dlg.dismiss();
		}
		/* cancle download*/
		if(LauncherApplication.notifyPending)
		{
			cancleDownload();
		}	

		// 如果在活动页面的话，先从活动页面返回
		if (currentState == ACTION_THEME_STATE) {
			actionTitleTv.setText(getString(R.string.theme));
			if (lastState == ONLINE_THEME_STATE) {
				mPullToRefreshView.setVisibility(View.VISIBLE);
				mPullToRefreshViewFl.setVisibility(View.VISIBLE);
				mPullToRefreshView.requestFocus();
			} else if (lastState == LOCAL_THEME_STATE) {
				mPullToRefreshViewDefault.setVisibility(View.VISIBLE);
				mPullToRefreshViewDefault.requestFocus();
			}
			// Restores the tab state so the refresh handlers branch correctly again.
			currentState = lastState;
			mPullToRefreshViewAction.setVisibility(View.GONE);
		} else {
			// 直接退出主题更新
			finish();
		}
	}

	private void showActionChoseDialog()
	{
		dlg = new AlertDialog.Builder(ThemeUpdateActivity.this).create();  
		dlg.show();  
		Window window = dlg.getWindow();    
		LayoutInflater inflater = getLayoutInflater(); 
		View customView = null;
		customView = inflater.inflate(R.layout.theme_update_action_dialog, null);
		// -2 is WRAP_CONTENT for both width and height.
		WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(-2 , -2);
		customView.setLayoutParams(mLayoutParams);
		makeDateForDialog(customView,dlg);
		window.setContentView(customView);
		
		final int location[] = new int[2]; 
		Display display = getWindowManager().getDefaultDisplay();
		
		android.view.WindowManager.LayoutParams windowParams = window.getAttributes();
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
		
		
		windowParams.x = - (display.getWidth()/2 - location[0]);
		windowParams.y = -(display.getHeight()/2 - location[1] - location[1]);
		
		window.setAttributes(windowParams); 
		// A touch outside the dialog or the back key closes it.
		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(true); 
		
	}
	// load date for dialog
	private void makeDateForDialog(View layoutView,
			final AlertDialog dlg) {
		// Each map supplies one row. The keys itemname and itemimage bind, in array order, to the
		// text and image view ids given to SimpleAdapter.
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		{
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("itemname", getString(R.string.theme_action_title));
			m.put("itemimage", R.drawable.theme_update_aciont_icon);
			datas.add(m);
		}
		{
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("itemname", getString(R.string.theme_action_intrduce));
			m.put("itemimage", R.drawable.theme_update_aciont_intrduce_icon);
			datas.add(m);
		}
		
		ListView lv = (ListView) layoutView.findViewById(R.id.theme_update_action_lv);
		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), datas,
				R.layout.theme_detail_action_list_item, new String[]{"itemname","itemimage"},
				new int[]{R.id.theme_detail_action_list_item_tv,R.id.theme_detail_action_list_item_iv});
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Row 0 only shows a toast and closes the dialog; row 1 closes it and opens
				// ActionIntroduceActivity with a url extra.
				if(position == 0){
					Toast.makeText(getApplicationContext(), getString(R.string.theme_action_title), Toast.LENGTH_SHORT).show();
					dlg.dismiss();
				}else if(position == 1){
					dlg.dismiss();
					Intent intent = new Intent(ThemeUpdateActivity.this, ActionIntroduceActivity.class);
					intent.putExtra("url", "http://www.baidu.com");
					startActivity(intent);
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
			
		switch(v.getId())
		{
			// The title back button follows onBackPressed, except that it cancels a pending
			// download only when it is about to finish and never dismisses the dialog.
			case R.id.theme_update_title_left_iv:
				// 点击左上角的返回键，先判断当前是否在活动页面
				if(currentState == ACTION_THEME_STATE)
				{
					actionTitleTv.setText(getString(R.string.theme));
					if (lastState == ONLINE_THEME_STATE) {
						mPullToRefreshView.setVisibility(View.VISIBLE);
						mPullToRefreshViewFl.setVisibility(View.VISIBLE);
						mPullToRefreshView.requestFocus();
					} else if (lastState == LOCAL_THEME_STATE) {
						mPullToRefreshViewDefault.setVisibility(View.VISIBLE);
						mPullToRefreshViewDefault.requestFocus();
					}
					currentState = lastState;
					mPullToRefreshViewAction.setVisibility(View.GONE);
				}
				else{
					/* cancle download*/
					if(LauncherApplication.notifyPending)
					{
						cancleDownload();
					}
					finish();
				}
				break;
			case R.id.theme_update_set_net_tv:
				startActivity(new Intent(Settings.ACTION_SETTINGS));
				// onResume re-checks the network when the user returns from settings.
				reCheckNetworkStatur = true;
				break;
			case R.id.theme_update_reload_tv:
				// Retries both the connectivity check and the page 1 request.
				checkNetWorkStatur();
				break;
		}
	}
	
	
	private void refreshOnLineThemeDate(InputStream inputStream)
	{
		// Records the old size, so the grid can scroll near the first new item afterwards.
		int startItemSelection= 0;
		if(onLineList!=null)
		{
			 startItemSelection=onLineList.size();
		}
		
		// A null stream leaves the lists unchanged; only the scroll check below runs.
		if(inputStream!=null)
		{	
			
			/*	在线主题包数据*/
			List<ThemeItem> data = new ArrayList<ThemeItem>();
			
			/*	在线主题包数据*/
			List<ThemeItem> list=ReadThemeXml(inputStream);
			
			if(list!=null)
			{
				data.addAll(list);
				// themeItems grows with every page and is passed whole to the adapter, while
				// onLineList gains one entry per new item in the same order.
				themeItems.addAll(data);

				// Queried once per page and matched by id in judgeItemState, which may also write
				// state 3 back to rows.
				List<ThemeRecord> dbList = mDBAdapter.queryAll();
				for(int i=0;i<data.size();i++)
				{
					String summary = judgeItemState(data.get(i),dbList);
					boolean isUpdatable = NEW_VERSION.equals(summary);
					String themePreviewUrl = data.get(i).getThemeUri();
					// Item ids must be decimal strings, because Integer.parseInt throws otherwise.
					ThemeUpdateInfo themeItem = new ThemeUpdateInfo(
							Integer.parseInt(data.get(i).getThemeItemId()),
							data.get(i).getName(),
							summary,
							themePreviewUrl,
							isUpdatable,
							data.get(i).getUpdateTime());
					onLineList.add(themeItem);
				}
				
				mAdapter.notifyAdatperUIAndDate(themeItems);
				
				// Makes the next tab switch rebuild the local list, since judgeItemState may have
				// changed row states.
				refreshLocalThemeState=true;
				
			}else{
				Toast.makeText(ThemeUpdateActivity.this, getString(R.string.theme_none_online_theme_data), Toast.LENGTH_SHORT).show();
			}
			
			if(loadingView.getVisibility()==View.VISIBLE)
			{
				loadingView.setVisibility(View.GONE);
			}
			
		}
		
		// Scrolls only when items were added. The post queues setSelection on the UI thread after
		// the current work. For example, 10 old items select position 4, leaving six earlier items
		// above; 6 old items select position 6, since the offset applies only above 6.
		if(startItemSelection<onLineList.size())
		{
			final int final_startItemSelection=startItemSelection;
			
			mGridView.post(new Runnable() {
				
				@Override
				public void run() {
					int seletion=0;
					if(final_startItemSelection>6){
							seletion=final_startItemSelection-6;
					}else{
							seletion=final_startItemSelection;
					}

					mGridView.setSelection(seletion);
				}
			});
		}
		
	
	}
	// 在线主题状态，确定其状态
	private String judgeItemState(ThemeItem item,
			List<ThemeRecord> list) {
		
		// A null item or list gives null, which makes isUpdatable false in the caller.
		if(item==null||list==null) {
			return null;
		}
		String result = null;
		
		// 1 means not downloaded, 2 downloaded and current, 3 downloaded with a newer server time.
		// Every matching record is checked, and the last match decides.
		int downState=1;
		
		for (ThemeRecord info : list) {
			
			if (item.getThemeItemId().equals(info.id + "")) {
				
				// Times are compared as strings, so a later time compares greater only when both
				// use the same fixed-width digit format.
				if(item.getUpdateTime() !=null && item.getUpdateTime().compareTo(info.date)  > 0) 
				{
					// 已下载的主题有新版本，数据库状态改为可更新
					info.state = 3;
					// Persists state 3 so the local list shows the theme as updatable.
					mDBAdapter.update(info);
					
					downState=3;
					
				}else{
					
					downState=2;

				}
			}
		}

		if(downState==1)
		{
			result = UNDOWNLOAD;
			
		}else if(downState==2)
		{
			result = DOWNLOADED;
			
		}else if(downState==3)
		{
			result = NEW_VERSION;
		}
		
		return result;
	}
	
	
		
	/**
	 * Rebuilds the local list from the database and updates the tab count. It then marks the
	 * online entry with the given id as downloaded and updatable. themeUri holds a theme id and is
	 * parsed as an int.
	 */
	public void refreshLocal(String themeUri)
	{
		if(offLineList!=null)
		{
			removeAllLocalView(offLineList.size());
			offLineList.clear();
		}
		
		List<ThemeRecord> list = mDBAdapter.queryAll();
		SharedPreferences sharedPreferences = getSharedPreferences("theme", Context.MODE_PRIVATE);
		String currentThemeId=sharedPreferences.getString("CurrentThemeID", "0");
		for (ThemeRecord info : list)
		{
			// 获取状态与缩略图
			String summary =null;
			if(currentThemeId.equals(info.id+""))
			{
				summary = getString(R.string.theme_is_using);
			}else{
				summary = getString(R.string.theme_use);
			}
			boolean isUpdatable = info.state == 3 ? true : false;
			
			OfflineThemeInfo inf = new OfflineThemeInfo(
					info.id,
					info.name,
					summary, 
					info.urls.get(0), 
					isUpdatable,
					info.date);
			
			offLineList.add(inf);
		}
		
		mAdapterDefault.notifyDataSetChanged();
		localThemeSum = offLineList.size();
		
		mTabView.updateText(1, getString(R.string.theme_default)+"("+localThemeSum+")");
		
		
		for (ThemeUpdateInfo info : onLineList) {
			
			if(info.getId()==Integer.parseInt(themeUri))
			{
				// The same text as DOWNLOADED.
				info.setSummary("已下载");
				info.setUpdatable(true);
				
			}
		}

		mAdapter.notifyAdatperUIAndDate(themeItems);
	}

	
	/**
	 * Returns the first index whose id matches. With no match it returns 0 and leaves the flag
	 * unset, so the next progress callback searches again.
	 */
	private int findPotiontInAdatper(String loadingThemeId) {
		
		for(int i=0;i<onLineList.size();i++)
		{
			if(onLineList.get(i).getId()==Integer.parseInt(loadingThemeId))
			{
				findLoadingPosition=true;
				return i;
			}
		}
		return 0;
	}	
	
	/**
	 * The local-list counterpart, with the same fallback to 0 when no id matches.
	 */
	private int findPotiontInLocalAdatper(String loadingThemeId) {
		
		for(int i=0;i<offLineList.size();i++)
		{
			if(offLineList.get(i).getId()==Integer.parseInt(loadingThemeId))
			{
				findLocalLoadingPositon=true;
				return i;
			}
		}
		return 0;
	}	
	
	
	/**
	 * Progress callback for the download started on the detail screen. It finds the online
	 * position once, stores the progress under it and, in update mode, does the same for the local
	 * list. For example, a theme at online index 5 reporting 40 stores 5 -> 40 and adds "5" to
	 * loadingList.
	 */
	@Override
	public void updateListProgress(int progress) {
		
		// found the pending loading vew by theme ID 只有第一次点击进去会寻找对应的试图
		if(findLoadingPosition==false)
		{	
			loadingItemPosition = findPotiontInAdatper(DetailThemeActivity.loadingThemeId);
			
			// Guards against duplicates when the position is searched again.
			if(!loadingList.contains(loadingItemPosition+""))
			{
				loadingList.add(loadingItemPosition+"");
			}
		}
		progressMap.put(loadingItemPosition, progress);
		
		mAdapter.notifyDataSetChanged();
		
		if(DetailThemeActivity.currentDateBaseState==DetailThemeActivity.DATEBASE_UPDATE_STATE)
		{
			if(findLocalLoadingPositon==false)
			{
				loadingLocalItemPosition= findPotiontInLocalAdatper(DetailThemeActivity.loadingThemeId);
				if(!loadingListDefault.contains(loadingLocalItemPosition+""))
				{
					loadingListDefault.add(loadingLocalItemPosition+"");
				}
			}

			progressMapDefault.put(loadingLocalItemPosition, progress);
			mAdapterDefault.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Completion callback. The download counts as failed when the network is down or the zip is
	 * missing or under 100 KB. On success, progress entries are removed, the database and both
	 * lists are updated, and the detail screen returns to download mode.
	 */
	@Override
	public void finishListDownload() 
	{
		Log.i("i", "ThemeUpdateActivity=====finishDownload");
		
		if(!isNetworkConnected(ThemeUpdateActivity.this) || !isZipFileDownloadSucessful())
		{	
			//file unsucess downlpad
			cancleDownload();
			
			// The toast is shown only when no activity is recorded as resumed.
			if(LauncherApplication.resumedActivity==null)
			{
				Toast.makeText(getApplicationContext(), getString(R.string.theme_net_bs_pcn), Toast.LENGTH_LONG).show();
			}
			// cancleDownload has just set interruptDownload, so this call removes the download's
			// progress entries and clears the flag.
			interuptDownload();
			return;
		}
		
		if(DetailThemeActivity.currentDateBaseState==DetailThemeActivity.DATEBASE_UPDATE_STATE)
    	{
			if(!DetailThemeActivity.interruptDownload)
			{
				loadingListDefault.remove(loadingLocalItemPosition+"");
				progressMapDefault.remove(loadingLocalItemPosition);
				
			}
			
		}
		// The database and list refresh happen only when the download was not interrupted from
		// elsewhere.
		if(!DetailThemeActivity.interruptDownload)
		{
			loadingList.remove(loadingItemPosition+"");
			progressMap.remove(loadingItemPosition);
			//在线主题更新数据库和列表信息
			changDatebaseAndThemeList(DetailThemeActivity.loadingCurrentDateBaseState);

		}
		
		LauncherApplication.notifyPending = false;
		
		if(!DetailThemeActivity.interruptDownload)
		{
			DetailThemeActivity.currentDateBaseState = DetailThemeActivity.DATEBASE_DOWNLOAD_STATE;
		}
	}

	
	/**
	 * The state chooses between inserting a new download and updating an existing row with the new
	 * time. The list refresh runs even when copying into the record fails.
	 */
	private void changDatebaseAndThemeList(int state) {
		//更新数据库：新下载的主题插入数据库，可更新的主题更新其更新时间
		ThemeRecord ir = new ThemeRecord();  
		if(ThemeInfoDao.copyFromThemeInfo(DetailThemeActivity.loadingThemeItem, ir))
		{	
			ThemeInfoDao db = ThemeInfoDao.getInstance(getApplicationContext());
			// State 2 marks the record as downloaded and current, replacing any earlier state 3.
			ir.state=2;
			
			if(state==DetailThemeActivity.DATEBASE_DOWNLOAD_STATE)
			 {
				//数据插入数据库
				db.insert(ir);
				
			}else if(state==DetailThemeActivity.DATEBASE_UPDATE_STATE){
				//数据库记录更新时间记录更新
				ir.date=DetailThemeActivity.loadingUpdateTime;
				db.update(ir);
				DetailThemeActivity.loadingUpdateTime = null;
			}
		}
				
		//刷新本地与在线列表
		refreshLocal(DetailThemeActivity.loadingThemeItem.getThemeItemId());
		
	}
	
	
	@Override
	protected void onDestroy() {
		
		// The null checks cover the case where onCreate finished early, before either receiver was
		// registered.
		if(refreshUIBroadcast!=null)
		{
			unregisterReceiver(refreshUIBroadcast);
			refreshUIBroadcast=null;
		}
		if(sDcardBroadcastReceiver!=null){
			unregisterReceiver(sDcardBroadcastReceiver);
			sDcardBroadcastReceiver=null;
		}
		
		super.onDestroy();
	}

	@Override
	public void onTabSelected(int position) {
		// Rebuilds the local list at most once per merged online page.
		if(refreshLocalThemeState)
		{
			Log.i("i", "onTabSelected&&refreshLocalThemeState");
			makeOffLineThemeData();
			mAdapterDefault.notifyDataSetChanged();
			refreshLocalThemeState=false;
		}
		// The tab position equals the matching state constant.
		currentState = position;
		
	}

	@Override
	public void finish() {

		// Undoes the listener registration made in onResume.
		ScreenStore.getInstance().setListener((ScreenStore.OnResumeListener)null);
		ScreenStore.getInstance().setListener((ScreenStore.OnWidgetChangeListener)null);
		ScreenStore.getInstance().setListener((ScreenStore.OnLayoutListener)null);
		
		ThemeParser.putThemeString("theme_vientiance", null);
		
		if(requestTask!=null){
			// cancel(true) also interrupts a request that is already running.
			requestTask.cancel(true);
		}
		
		LauncherApplication.notifyPending = false;
		// Resets the shared download flags, so a later visit starts with no pending or interrupted
		// download.
		DetailThemeActivity.interruptDownload = false;
		
		if(LauncherApplication.visibleActivity!=null){
			LauncherApplication.visibleActivity=null;
		}
		
		AsyncImageLoader.clearCache();
		
		if(mPageViews!=null){
			mPageViews.clear();
		}
		
		super.finish();
	}

	/**
	 * Treats the file as complete only if it exists and is at least 100 KB after integer division:
	 * 102,300 bytes gives 99 and fails, while 102,400 gives 100 and passes.
	 */
	private boolean isZipFileDownloadSucessful() {
		boolean result=false;
		
		if(DetailThemeActivity.loadingFilePath!=null){
			File zipFile=new File(DetailThemeActivity.loadingFilePath);
			
			if(zipFile.exists()){
				if((zipFile.length()/1024)<100)
				{
					Log.i("i", "ZipFileDownloadUnSucessful==file.length()="+zipFile.length()/1024+"k");
				
				}else{
					result=true;
				}
			}
		}
		return result;
	}

	// 取消下载并删除未完成的文件
	private void cancleDownload() {
		// Sets the interrupt flag first, so finishListDownload and onResume take the interrupted
		// path. The HTTP client is shut down to stop the transfer.
		DetailThemeActivity.interruptDownload = true;
		LauncherApplication.notifyPending = false;
		DetailThemeActivity.loadingUpdateTime = null;
		HttpHelper.shutdownClient();
		
		// Deletes the partial file, so a later size check cannot mistake it for a finished
		// download.
		if(DetailThemeActivity.loadingFilePath!=null){
			File zipFile=new File(DetailThemeActivity.loadingFilePath);
			if(zipFile.exists()){
				zipFile.delete();
			}
		}
	}

	@Override
	public void changCurrent(String themeId) {

		// Gives the in-use label to the entry whose id matches and the use label to every other
		// entry; themeId must parse as an int.
		for(int i = 0;i<offLineList.size();i++)
		{
			if(offLineList.get(i).getId() == Integer.parseInt(themeId))
			{
				String summary = getString(R.string.theme_is_using);
				offLineList.get(i).setSummary(summary);
			}
			else{
				String summary = getString(R.string.theme_use);
				offLineList.get(i).setSummary(summary);
			}		
		}
		mAdapterDefault.notifyDataSetChanged();
	}
	
	/**
	 * Shows progress for one online grid cell by position. Values published on the background
	 * thread arrive in onProgressUpdate on the UI thread and are stored in progressMap.
	 * onPostExecute removes the entries and sets the summary to use.
	 */
	public class OnlineThemeDownloadTask extends AsyncTask<String, Integer, String> {

		private int position;
		
		public OnlineThemeDownloadTask(int position) {
			super();
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	    @Override
	    protected String doInBackground(String... params) {	    	
	    	return simulateDownload(params);
	    }
	    @Override
	    protected void onPostExecute(String result) {
	    	finishDownload(result);
	    }
	    @Override
	    protected void onProgressUpdate(Integer ... values)
	    {
	    	updateDownloadProgress(values);
	    }
		protected String simulateDownload(String... params) {
			// Publishes 2, 4, ..., 100 over 50 steps of 500 ms each, about 25 seconds in all.
			for(int i = 1;i < 51;i++) 
		    {
		       	publishProgress(2*i); 
		       	try {
		         	Thread.sleep(500);
		     	} catch (InterruptedException e) {
					e.printStackTrace();
		       	} 
		    }
		    return "DownLoadPicture";
		}
		
		protected void finishDownload(String result) {
			loadingList.remove(position+"");
			progressMap.remove(position);
			// The position must still be valid in onLineList when the task ends.
			onLineList.get(position).setSummary(getString(R.string.theme_use));
			mAdapter.notifyDataSetChanged();
		}
		
		protected void updateDownloadProgress(Integer ... values) {
			progressMap.put(position, values[0]);
			Log.i("i", "values[0]=="+values[0]);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Same timing as the online task, but it writes to the local maps and, on completion, sets the
	 * summary passed in.
	 */
	public class LocalThemeDownloadTask extends AsyncTask<String, Integer, String> {

		private int position;
		private String summary;
		public LocalThemeDownloadTask(int position,String summary) {
			super();
			this.position = position;
			this.summary = summary;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	    @Override
	    protected String doInBackground(String... params) {	    	
	    	return simulateDownload(params);
	    }
	    @Override
	    protected void onPostExecute(String result) {
	    	finishDownload(result);
	    }
	    @Override
	    protected void onProgressUpdate(Integer ... values)
	    {
	    	updateDownloadProgress(values);
	    }
		protected String simulateDownload(String... params) {
			for(int i = 1;i < 51;i++) 
		    {
		       	publishProgress(2*i); 
		       	try {
		         	Thread.sleep(500);
		     	} catch (InterruptedException e) {
					e.printStackTrace();
		       	} 
		    }
		    return "DownLoadPicture";
		}
		
		protected void finishDownload(String result) {
			loadingListDefault.remove(position+"");
			progressMapDefault.remove(position);
			offLineList.get(position).setSummary(summary);
			mAdapterDefault.notifyDataSetChanged();
		}
		
		protected void updateDownloadProgress(Integer ... values) {
			progressMapDefault.put(position, values[0]);
			Log.i("i", "values[0]=="+values[0]);
			mAdapterDefault.notifyDataSetChanged();
		}
	}
	
	/**
	 * 刷新在线主题数据
	 */
	private class RefreshUIBroadcast extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The data extra holds either the network-error message text or the list bytes. It is
			// decoded with the platform default charset and compared with that message.
			if("cn.com.synefen.theme.update.network.refresh_onlinethemeui".equals(intent.getAction()))
			{
				byte[] byteArrayExtra = intent.getByteArrayExtra("data");
                if (getString(R.string.theme_net_error).equals(new String(byteArrayExtra))) {
                    // The error panel appears only when nothing is listed yet, so a failed later
                    // page leaves the loaded list visible.
                    if(onLineList == null || (onLineList != null && onLineList.size() < 1)){
                        netErrorView.setVisibility(View.VISIBLE);
                    }

                    if(loadingView.getVisibility()==View.VISIBLE) {
                        loadingView.setVisibility(View.GONE);
                    }

                } else {
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(byteArrayExtra);
                    refreshOnLineThemeDate(inputStream);
                }

                // Both are completed because the handler cannot tell whether a header or a footer
                // pull started the request.
                ThemeUpdateActivity.this.mPullToRefreshView.onFooterRefreshComplete();
                ThemeUpdateActivity.this.mPullToRefreshView.onHeaderRefreshComplete();
			}
			
		}
		
	}
	
	//主题viewpager适配器
	class ThemePagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return mPageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			 // Pages are keyed by their own view object, compared by identity.
			 return view == object;
		}
        @Override
        public int getItemPosition(Object object) {
                return super.getItemPosition(object);
        }
        @Override
        public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(mPageViews.get(position));
        }
        /**
         * instantiateItem returns the page view itself as the key that isViewFromObject compares.
         */
        @Override
        public Object instantiateItem(View container, int position) {
                // 两个页面都来自同一个布局，先从原父视图中摘下再加入
                View page = mPageViews.get(position);
                if (page.getParent() != null) {
                        ((android.view.ViewGroup) page.getParent()).removeView(page);
                }
                ((ViewPager) container).addView(mPageViews.get(position));
                return mPageViews.get(position);
        }
		
	}

	/**
	 * Removes at most themeSize children from the start of the local grid, bounded by its current
	 * child count. For example, 5 themes and 3 children removes 3, and a zero on either side
	 * removes nothing.
	 */
	private void removeAllLocalView(int themeSize) {
		if(mGridViewDefault!=null)
		{
			int max =Math.min(themeSize, mGridViewDefault.getChildCount());
			if(max>0)
			{
				mGridViewDefault.removeViews(0, max);

			}
		}
	}
}

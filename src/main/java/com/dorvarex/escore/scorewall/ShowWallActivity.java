package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.dorvarex.escore.init.AppSetup;
import com.dorvarex.escore.sdk.CoopConfig;
import com.dorvarex.escore.sdk.download.DownloadThread;
import com.dorvarex.escore.sdk.c.HttpUtils;
import com.dorvarex.escore.sdk.c.ImageLoader;
import com.dorvarex.escore.sdk.util.PackageUtils;
import com.dorvarex.escore.sdk.util.DeviceUtil;
import com.dorvarex.escore.sdk.util.JsonParser;
import com.dorvarex.escore.sdk.util.Logger;
import com.dorvarex.escore.sdk.view.LoadingFooterView;
import com.dorvarex.escore.sdk.widget.UiTexts;
import com.dorvarex.escore.sdk.widget.WallGeneral;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分墙界面活动类，进行积分墙界面的显示与交互
 */
public class ShowWallActivity extends Activity
{
	WallAdapter adapter = null;
	/**
	 * 滑动墙下端状态视图
	 */
	LoadingFooterView footer;
	List pageAds = null;
	List signAds = null;
	int adCount = 0;
	static int pageNo = 1;
	Boolean canRefresh = true;
	int loadState = 0;
	public static boolean loading = false;
	public static boolean autoLoaded = false;
	public static int currentTab = 0;
	private static int tab0ResultSize = 0;
	static int tab0PageCount = 0;
	private static int tab1ResultSize = 0;
	static int tab1PageCount = 0;
	private long startTime;
	private Thread loadThread;
	private Thread signThread;
	private Thread refreshThread;
	/**
	 * 积分墙布局视图
	 */
	ScoreWallLayout layout;
	Handler handler = new WallHandler(this);
	static ShowWallActivity instance;
	String adIds = "";
	
	/**
	 * 返回单例实例
	 * @return 积分墙界面实例
	 */
	public static ShowWallActivity getInstance()
	{
		return instance;
	}
	
	@SuppressWarnings("unused")
	private WallInfo parseWallInfo(JSONObject adJson,int page_type,int isSign)
	{
		WallInfo wi = null;
		try {
			wi = new WallInfo();
			wi.id = adJson.getInt("id");
			wi.advId = adJson.getInt("adv_id");
			wi.resourceSize = adJson.getInt("resourceSize");
			wi.title = adJson.getString("title");
			wi.resourceUrl = adJson.getString("resourceUrl");
			wi.fileName = adJson.getString("fileName");
			wi.packageName = adJson.getString("packageName");
			wi.category = adJson.getString("category");
			wi.pageType = adJson.getInt("page_type");
			wi.interval = adJson.getInt("interval");
			wi.adImageUrl = adJson.getString("adimage_url");
			wi.adImageWidth = adJson.getInt("adimage_width");
			wi.adImageHeight = adJson.getInt("adimage_height");
			wi.adUrl = adJson.getString("ad_url");
			wi.adType = adJson.getInt("ad_type");
			wi.isDownload = adJson.getInt("isDownload");
			wi.delayTime = adJson.getInt("delay_time");
			wi.scoreMsg = adJson.getString("score_msg");
			JSONObject general_view = adJson.getJSONObject("general");
			wi.general = new WallGeneral();
			wi.general.iconUrl = general_view.getString("wall_icon_Url");
			wi.general.leftFirst = general_view.getString("wall_left_first");
			wi.general.leftSecond = general_view.getString("wall_left_second");
			wi.general.leftThird = general_view.getString("wall_left_third");
			wi.general.right = general_view.getString("wall_right");
			wi.general.desc = general_view.getString("wall_desc");
			wi.general.score = general_view.getInt("score");
			wi.general.scoreUnit = general_view.getString("scoreUnit");
			if(adapter!=null && adapter.getWallInfos()!=null && adapter.getWallInfos().size()>0)
			{
				if(isSign==0)
				{
					Iterator it = adapter.getWallInfos().iterator();
					WallInfo _oldWi = null;
					while(it.hasNext())
					{
						_oldWi = (WallInfo) it.next();
						if(wi.id == _oldWi.id)
						{
							tab0ResultSize--;
							return null;
						}
					}
				} else
				{
					Iterator it = adapter.getWallInfos().iterator();
					WallInfo _oldWi = null;
					while(it.hasNext())
					{
						_oldWi = (WallInfo) it.next();
						if(wi.id == _oldWi.id)
						{
							tab1ResultSize--;
							return null;
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.log("[ERR]", "json2WallInfo: "+e.fillInStackTrace());
			wi = null;
		}
		return wi;
	}
	
	/**
	 * 启动积分墙的展示
	 * @param context 应用上下文
	 * @param tabId 标签页Id
	 */
	public static void start(Context context,int tabId)
	{
		CoopConfig.isSign = 0;
		ShowWallActivity.currentTab = 0;
		ShowWallActivity.loading = false;
		ShowWallActivity.autoLoaded = false;
		ShowWallActivity.pageNo = 1;
		ShowWallActivity.tab0ResultSize = 0;
		ShowWallActivity.tab0PageCount = 0;
		ShowWallActivity.tab1ResultSize = 0;
		ShowWallActivity.tab1PageCount = 0;
		Intent intent = new Intent(context,ShowWallActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * 启动加载线程
	 * @param tabId 标签页Id
	 */
	private void startLoad(int tabId)
	{
		if(!DeviceUtil.isNetworkAvailable(this))
		{
			Toast.makeText(this, "当前网络不可用, 请检查网络!", Toast.LENGTH_SHORT).show();
			finish();
		} else
		{
			footer.bringToFront();
			if (!ShowWallActivity.loading)
			{
				ShowWallActivity.loading = true;
				if (tabId == 0)
				{
					tab0ResultSize = 0;
					tab0PageCount = 0;
					startAdLoad(tabId);
				} else
				{
					tab1ResultSize = 0;
					tab1PageCount = 0;
					startSignLoad(tabId);
				}
			}
		}
	}
	
	private void startSignLoad(int tabId)
	{
		signThread = new Thread(new SignAdLoader(this,tabId));
		signThread.start();
	}
	
	private void startAdLoad(int tabId)
	{
		loadThread = new Thread(new WallDataLoader(this, tabId));
		loadThread.start();
	}
	
	private void addFooter()
	{
		footer = new LoadingFooterView(this);
		footer.setBackgroundColor(Color.rgb(77, 89, 103));
		footer.mloadingText.setTextColor(Color.rgb(255, 255, 255));
		layout.listView.addFooterView(footer, null, false);
	}
	
	/**
	 * 刷新广告列表
	 */
	final void refreshList()
	{
		if (currentTab == 0)
			adapter.addWallInfos(pageAds);
		else
			adapter.addWallInfos(signAds);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取广告列表
	 * @param context 应用上下文
	 * @param pageNo 获取的广告页数
	 * @param pageType 获取的广告页类型
	 * @param imageType 获取的广告图片类型
	 * @param isSign 是否是签到界面
	 * @return 获取到的广告信息列表
	 */
	@SuppressWarnings("unchecked")
	List fetchAdList(Context context,int pageNo,int pageType,int imageType,int isSign)
	{
		if(!DeviceUtil.isNetworkAvailable(context))
			return null;
		byte[] raw = null;
		String url = "";
		String postData = "";
		url = System.getProperty("escore.adwall.url", "http://sdk.adwall.example") + "/EScore_Service/visit/page_adlistE.do";
		postData = "sid="+DeviceUtil.getSid(context)+"&uuid="+ DeviceUtil.getUuid(context)+"&pageNo="+pageNo+"&pageSize=10&page_type="+pageType+"&image_type="+imageType+"&isSign="+CoopConfig.isSign;
		raw = HttpUtils.post(context, url, postData);
		if(raw == null)
			return null;
		List adList = null;
		try{
			JSONObject jObject = JsonParser.parse(raw);
			String status = jObject.getString("status");
			JSONObject data = jObject.getJSONObject("data");
			if(data!=null && status.equalsIgnoreCase("ok"))
			{
				if(!data.has("wallPage"))
				{
					if(instance!=null)
					{
						Message message = Message.obtain();
						message.what = 6;
						Bundle data1 = new Bundle();
						data1.putString("message", "暂无数据!");
						message.setData(data1);
						instance.handler.sendMessage(message);
					}
					return null;
				}
				adList = new ArrayList();
				StringBuffer adIdBuffer = new StringBuffer();
				WallInfo wi = null;
				JSONObject wallPage = data.getJSONObject("wallPage");
				JSONObject sign = data.getJSONObject("sign");
				CoopConfig.signStatus = sign.getInt("sign_status");
				if(isSign ==0)
				{
					if(tab0ResultSize==0)
					{
						tab0ResultSize = wallPage.getInt("resultSize");
						tab0PageCount = wallPage.getInt("pageCount");
					}
				} else
				{
					if(tab1ResultSize==0)
					{
						tab1ResultSize = wallPage.getInt("resultSize");
						tab1PageCount = wallPage.getInt("pageCount");
					}
				}
				JSONArray array = data.getJSONArray("adList");
				if(array!=null && array.length()>0)
				{
					for(int i=0;i<array.length();i++)
					{
						wi = parseWallInfo(array.getJSONObject(i), pageType, isSign);
						if(wi==null)
							continue;
						if(PackageUtils.isPackageInstalled(context, wi.packageName))
						{
							wi.state = 3;
						}
						if(wi.state==0)
						{
							if(AppSetup.entryCache!=null)
							{
								DownloadThread dt = (DownloadThread)AppSetup.entryCache.get(String.valueOf(wi.id));
								if(dt!=null)
								{
									WallInfo dWi = dt.info;
									if(dWi!=null)
									{
										wi.state = dWi.state;
									}
								}
							} else
							{
								AppSetup.entryCache = new Hashtable();
							}
						}
						if(isSign==0)
						{
							if(wi.adImageUrl!=null && !wi.adImageUrl.trim().equals("") && !wi.adImageUrl.endsWith("null"))
							{
								wi.hasImage =1;
							}
						} else
						{
							if(wi.adImageUrl!=null && !wi.adImageUrl.trim().equals("") && !wi.adImageUrl.endsWith("null"))
							{
								wi.hasImage =1;
							}
						}
						if(adIdBuffer.toString().length()==0)
						{
							adIdBuffer.append(wi.id);
						} else
						{
							adIdBuffer.append(","+wi.id);
						}
						adList.add(wi);
					}
					adIds = adIdBuffer.toString();
					return adList;
				}
			} else if(data!=null && status.equalsIgnoreCase("error"))
			{
				String code = data.getString("code");
				String message = data.getString("message");
				if(pageType==0 || pageType == 1 || pageType == 2)
				{
					if(code!=null && code.substring(0, 1).equals("1"))
					{
						if(pageType==0 && instance!=null)
						{
							Message mg = Message.obtain();
							mg.what = 6;
							Bundle data1 = new Bundle();
							data1.putString("message", message);
							mg.setData(data1);
							instance.handler.sendMessage(mg);
						}
					} else if(code!=null && code.equals("5002"))
					{
						// 5002错误不提示
					} else if(pageType == 0 && instance!=null)
					{
						Message mg = Message.obtain();
						mg.what = 5;
						Bundle data1 = new Bundle();
						data1.putString("message", message);
						mg.setData(data1);
						instance.handler.sendMessage(mg);
					}
				}
				// each error code is handled above; the load-failed close below is for no reply or a bad one
				return null;
			}
		}catch(Exception e)
		{
			Logger.log("[ERR]","adListFromServer: "+e.getLocalizedMessage());
		}
		if(pageType==0 || pageType == 1 || pageType == 2)
		{
			if(pageType==0 && instance!=null)
			{
				Message mg = Message.obtain();
				mg.what = 5;
				Bundle data = new Bundle();
				data.putString("message", UiTexts.loadFailed);
				mg.setData(data);
				instance.handler.sendMessage(mg);
			}
		}
		
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public void switchTab(int tabId)
	{
		//listview刷新
		layout.listView.setVisibility(View.VISIBLE);
		layout.emptyView.setVisibility(View.GONE);
		
		loadState = 2;
		loading = false;
		if(loadThread!=null && loadThread.isAlive())
			loadThread.interrupt();
		if(this.refreshThread!=null && this.refreshThread.isAlive())
			this.refreshThread.interrupt();
		this.adapter.setWallInfos(null);
		
		ShowWallActivity.pageNo = 1;
		CoopConfig.isSign = tabId;
		ShowWallActivity.currentTab = tabId;
		ShowWallActivity.this.pageAds = new ArrayList();
		ShowWallActivity.this.signAds = new ArrayList();
		if(layout.listView.getFooterViewsCount()==0)
		{
			addFooter();
		}
		adapter.notifyDataSetChanged();
		startLoad(tabId);
	}
	
	protected void startRefresh()
	{
		this.refreshThread = new Thread(new WallLoadTask(this));
		refreshThread.start();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startTime = System.currentTimeMillis();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		try
		{
			layout = new ScoreWallLayout(this);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			addFooter();
			if(adapter==null)
			{
				adapter = new WallAdapter(this);
				layout.listView.setAdapter(adapter);
			}
			layout.listView.setOnScrollListener(new WallScrollListener(this));
			setContentView(layout);
			startLoad(0);
		} catch (Exception e) {
			Logger.log("[ERR]", "onCreate: "+e);
			finish();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		loadState = 2;
		if(loadThread!=null && loadThread.isAlive())
			loadThread.interrupt();
		if(signThread!=null && signThread.isAlive())
			signThread.interrupt();
		if(this.refreshThread!=null && this.refreshThread.isAlive())
			this.refreshThread.interrupt();
		this.adapter.setWallInfos(null);
		CoopConfig.isSign = 0;
		CoopConfig.signStatus = 0;
		ImageLoader.INSTANCE.release();
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		super.onResume();
	}
}

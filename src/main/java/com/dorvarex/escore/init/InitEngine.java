package com.dorvarex.escore.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvarex.escore.sdk.download.NotifyCancelReceiver;
import com.dorvarex.escore.sdk.util.Logger;
import com.dorvarex.escore.sdk.util.SoftListBuilder;
import com.dorvarex.escore.sdk.widget.UiTexts;
import com.dorvarex.escore.sdk.widget.ScoreCallback;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * 初始化引擎类，用于执行初始化，提供接收应用安装消息的广播接收器。
 * <br>实现单例模式。
 */
public class InitEngine
{
	private static InitEngine instance = null;
	private static boolean registered = false;
	private Context context;
	private boolean running;
	private ScoreCallback callback = null;
	
	private InitEngine() {}
	
	/**
	 * 获取单例对象
	 * @return 初始化引擎实例
	 */
	public static InitEngine getInstance()
	{
		if(instance == null)
			instance = new InitEngine();
		return instance;
	}
	
	private void retryInit()
	{
		int execCount = 1;
		while(running)
		{
			Initializer initializer = Initializer.getInstance();
			initializer.setCallback(callback);
			try
			{
				if(initializer.initialize(context))
				{
					running = false;
					List softList = SoftListBuilder.getUnsavedApps(context);
					String json = SoftListBuilder.appsToJsonString(softList);
					if(json!=null)
						initializer.uploadSoftList(context, softList, json);
				} else if(--execCount>0)
				{
					Thread.sleep(1000);
				} else
				{
					running = false;
					if(callback!=null)
						callback.updateScoreFailed(0, HttpURLConnection.HTTP_NOT_FOUND, UiTexts.initFailed);
				}
			}catch(Exception e)
			{
				Logger.log("[ERR]","initInitalize: "+e);
				running = false;
			}
		}
	}
	public BroadcastReceiver receiver = new InstallReceiver(this);
	
	/**
	 * 注册广播接收器用于应用安装消息的接收
	 * @param context 应用上下文
	 * @param callback 用户回调接口
	 */
	public void register(Context context,ScoreCallback callback)
	{
		try
		{
			this.context = context;
			this.callback = callback;
			if(!registered)
			{
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_PACKAGE_ADDED);
				filter.addDataScheme("package");
				context.getApplicationContext().registerReceiver(receiver, filter);
				IntentFilter notifyFilter = new IntentFilter("com.emar.escore.sdk.NOTIFY_DOWNLOADING_CANCEL");
				notifyFilter.addAction("com.emar.escore.sdk.NOTIFY_CANCEL");
				context.getApplicationContext().registerReceiver(new NotifyCancelReceiver(), notifyFilter);
				registered = true;
			}
		}catch(Exception e)
		{
			Logger.log("[ERR]","initRecevier: "+e);
		}
	}
	
	/**
	 * 执行初始化工作
	 */
	public void start()
	{
		running = true;
		retryInit();
	}
	
	/**
	 * 停止初始化工作
	 */
	public void stop()
	{
		try
		{
			instance = null;
			running = false;
		}catch(Exception e)
		{
			Logger.log("[ERR]", "stopEngine: "+e.getMessage());
		}
	}
	
	/**
	 * 判断是否是cmwap用户
	 * @return 判断结果
	 */
	public boolean isCmwapNetwork()
	{
		if(context!=null)
		{
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if(ni!=null && ni.getTypeName().equalsIgnoreCase("MOBILE") && ni.getExtraInfo()!=null && (ni.getExtraInfo().contains("cmwap") || ni.getExtraInfo().contains("CMWAP"))) 
				return true;
		}
		return false;
	}
}

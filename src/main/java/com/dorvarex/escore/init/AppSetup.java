package com.dorvarex.escore.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.dorvarex.escore.sdk.CoopConfig;
import com.dorvarex.escore.sdk.util.DeviceUtil;
import com.dorvarex.escore.sdk.util.Logger;
import com.dorvarex.escore.sdk.widget.ScoreCallback;

import java.util.Hashtable;

public class AppSetup
{
	/**
	 * 记录应用退出，停止获取任务
	 */
	public static void recordAppClose()
	{
		try {
			InitEngine.getInstance().stop();
			CoopConfig.started = false;
		} catch (Exception e) {
			Logger.log("[ERR]", "recordAppClose: " + e);
		}
	}
	
	/**
	 * 下载任务缓存，键为广告ID
	 */
	public static Hashtable entryCache = null;
	
	private static void saveAppInfo(String softId, String softKey, String channelId,String finalUrl, Context context)
	{
		SharedPreferences _sp = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		_sp.edit().putString("APP_ID", softId).commit();
		_sp.edit().putString("APP_KEY", softKey).commit();
		_sp.edit().putString("DEV_ID", channelId).commit();
		_sp.edit().putString("APP_CHANNEL", finalUrl).commit();
		_sp.edit().putString("IMSI", DeviceUtil.getImsi((TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))).commit();
	}
	
	/**
	 * 根据应用信息初始化应用
	 * @param softId 应用ID
	 * @param softKey 应用key值
	 * @param channelId 保存为DEV_ID的值
	 * @param finalUrl 保存为APP_CHANNEL的值
	 * @param context 应用上下文
	 * @param callback 用户回调接口
	 */
	public static void init(String softId, String softKey, String channelId,String finalUrl, Context context, ScoreCallback callback)
	{
		if(softId!=null && !softId.equals(""))
			saveAppInfo(softId, softKey, channelId, finalUrl, context);
		if(CoopConfig.appId==null || CoopConfig.appId.equals(""))
		{
			DeviceUtil.loadMetaData(context);
			entryCache = new Hashtable();
		}
		new Thread(new InitTask(context, callback)).start();
	}
}

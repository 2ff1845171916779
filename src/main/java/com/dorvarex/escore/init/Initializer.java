package com.dorvarex.escore.init;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvarex.escore.sdk.db.SoftDbHelper;
import com.dorvarex.escore.sdk.c.HttpUtils;
import com.dorvarex.escore.sdk.util.DeviceUtil;
import com.dorvarex.escore.sdk.util.JsonParser;
import com.dorvarex.escore.sdk.util.Logger;
import com.dorvarex.escore.sdk.widget.ScoreCallback;
import com.dorvarex.escore.sdk.widget.SoftItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 初始化过程类，用于进行应用初始化时uuid获取、应用信息上传。
 * <br>实现单例模式。
 */
public class Initializer
{
	private static Initializer instance = null;
	private ScoreCallback callback = null;
	private Initializer() {}
	
	/**
	 * 获取单例对象
	 * @return 初始化器实例
	 */
	public static Initializer getInstance()
	{
		if(instance == null)
			instance = new Initializer();
		return instance;
	}
	
	/**
	 * 请求上传应用列表
	 * @param context 应用上下文
	 * @param softList 待上传的应用列表
	 * @param json 上传到服务器的json格式应用列表
	 */
	public void uploadSoftList(Context context,List softList,String json)
	{
		if(!DeviceUtil.isNetworkAvailable(context))
			return;
		String url = null, postData = null;
		byte[] raw = null;
		url = System.getProperty("escore.adwall.url", "http://sdk.adwall.example") + "/EScore_Service/common/uuid_softlistE.do";
		postData = "uuid="+DeviceUtil.getUuid(context)+"&softList="+json;
		raw = HttpUtils.upload(context, url, postData);
		if(raw == null)
			return;
		try
		{
			JSONObject jObject = JsonParser.parse(raw);
			String status = jObject.getString("status");
			if(status.equalsIgnoreCase("ok"))
			{
				SoftDbHelper dbHelper = new SoftDbHelper(context);
				SoftDbHelper.database = dbHelper.getWritableDatabase();
				SoftItem si = null;
				for(int i=0;i<softList.size();i++)
				{
					si = (SoftItem)softList.get(i);
					SoftDbHelper.saveSoft(dbHelper,si.appName,si.packageName);
				}
				SoftDbHelper.database.close();
				SoftDbHelper.database = null;
				dbHelper.close();
			}
		}catch(Exception e)
		{
			Logger.log("[ERR]", "softListFromServer: "+e);
		}
	}
	
	public void setCallback(ScoreCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * 执行初始化中的uuid获取
	 * @param context 应用上下文
	 * @return 初始化成功标识
	 */
	public boolean initialize(Context context)
	{
		if(!DeviceUtil.isNetworkAvailable(context))
			return false;
		SharedPreferences _sp = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences",Context.MODE_PRIVATE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date(System.currentTimeMillis()));
		String YJF_DATA = _sp.getString("YJF_DATA", "");
		//uuid获取
		String url = null, postData = null;
		byte[] raw = null;
		String uuid = _sp.getString("uuid","");
		if(uuid.equals(""))
		{
			_sp.edit().putString("YJF_DATA",date).commit();
		} else if(YJF_DATA.equals(date))
		{
			if(callback!=null)
				callback.updateScoreSuccess(0, 0, 0, null);
			return true;
		} else
		{
			_sp.edit().putString("YJF_DATA",date).commit();
		}
		url = System.getProperty("escore.adwall.url", "http://sdk.adwall.example") + "/EScore_Service/visit/sdk_InitializeE.do";
		postData = String.valueOf(DeviceUtil.buildDeviceQuery(context))+"&sid="+DeviceUtil.getSid(context)+"&mac="+DeviceUtil.getMacAddress(context)+"&coop_info=";
		raw = HttpUtils.post(context, url, postData);
		if(raw == null)
			return false;
		try
		{
			JSONObject jObject = JsonParser.parse(raw);
			String status = jObject.getString("status");
			JSONObject data = jObject.getJSONObject("data");
			if(data != null && status.equalsIgnoreCase("ok"))
			{
				uuid = data.getString("uuid");
				String sid = data.getString("sid");
				if(DeviceUtil.getUuid(context)==null || DeviceUtil.getUuid(context).equals(""))
				{
					_sp.edit().putString("uuid",  uuid).commit();
					_sp.edit().putString("sid",  sid).commit();
				}
				if(callback!=null)
					callback.updateScoreSuccess(0, 0, 0, null);
				return true;
			}
		}catch(Exception e)
		{
			Logger.log("[ERR]", "initializeFromServer: ",e.fillInStackTrace());
		}
		return false;
	}
}

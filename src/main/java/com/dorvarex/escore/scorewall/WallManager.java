package com.dorvarex.escore.scorewall;

import android.content.Context;

import com.dorvarex.escore.sdk.SdkManager;
import com.dorvarex.escore.sdk.download.ScoreManager;
import com.dorvarex.escore.sdk.util.DeviceUtil;
import com.dorvarex.escore.sdk.widget.ScoreCallback;

/**
 * 积分墙管理类，用于进行积分查询、消耗以及积分墙显示的管理
 */
public class WallManager
{
	public static WallManager	instance	= null;
	private Context				context		= null;

	private WallManager()
	{}

	public static WallManager getInstance(Context context)
	{
		if (instance == null) 
		{
			instance = new WallManager();
		}
		instance.setContext(context);
		return instance;
	}

	private void setContext(Context context)
	{
		this.context = context;
	}

	/**
	 * 积分查询，结果通过ScoreCallback回调继承接口来返回
	 * @param context 应用上下文
	 * @param callback ScoreCallback的实现子类
	 */
	public void queryScore(Context context, ScoreCallback callback)
	{
		// 判断是否已经获取UUID
		if(DeviceUtil.getUuid(context)==null||DeviceUtil.getUuid(context).equals("")) 
		{
			try
			{
				SdkManager sdkManager = SdkManager.getInstance(context,
						new QueryScoreCallback(this,callback,context));
				sdkManager.startDownload("", "", "", "");
			}catch(Exception e)
			{
				if (callback != null)
					callback.updateScoreFailed(1, 400, "查询失败!");
			}
		} else
		{
			new Thread(new ScoreUpdateRunnable(this,callback,context,true,0)).start();
		}
	}
	
	/**
	 * 积分消耗，结果通过ScoreCallback回调继承接口来返回
	 * @param context 应用上下文
	 * @param callback ScoreCallback的实现子类
	 * @param score 消耗的积分数量
	 */
	public void consumeScore(Context context, ScoreCallback callback, int score)
	{
		if (DeviceUtil.getUuid(context) == null || DeviceUtil.getUuid(context).equals(""))
		{
			try {
				SdkManager sdkManager = SdkManager.getInstance(context, new ConsumeScoreCallback(this, callback, context, score));
				sdkManager.startDownload("", "", "", "");
			} catch (Exception e) {
				if (callback != null)
					callback.updateScoreFailed(2, 400, "消耗失败!");
			}
		} else
			new Thread(new ScoreUpdateRunnable(this, callback, context, false, score)).start();
	}
	
	/**
	 * 启动积分墙的显示
	 * @param callback 用户回调接口
	 */
	public void showWall(ScoreCallback callback)
	{	
		if (callback != null)
			ScoreManager.getInstance().setAddScoreListener(callback);
		ShowWallActivity.start(context, 0);
	}
}

/*
 * Keeps one shared SdkManager whose context and ScoreCallback are replaced on every getInstance
 * call. startDownload passes the latest pair, along with the app keys, to AppSetup.init. release
 * records the app close and releases ImageLoader. startDownload reads the stored fields, so it
 * sees whatever the most recent getInstance call set.
 */
package com.dorvarex.escore.sdk;

import android.content.Context;

import com.dorvarex.escore.init.AppSetup;
import com.dorvarex.escore.sdk.c.ImageLoader;
import com.dorvarex.escore.sdk.widget.ScoreCallback;

/**
 * SDK 对外接口类, 提供下载方法并持有积分回调 ScoreCallback.
 */
public class SdkManager {
	public static SdkManager instance = null;
	private Context context = null;
	private ScoreCallback callback = null;

	private SdkManager() {
		// 私有构造函数, 实现单例模式.
	}

	/**
	 * 获取系统使用的单例对象, 并更新上下文和回调.
	 * 
	 * @return the instance
	 */
	public static SdkManager getInstance(Context context, ScoreCallback callback) {
		if (instance == null) {
			instance = new SdkManager();
		}
		// These setters run on every call, not only the first, so the last caller's context and
		// callback are the ones used.
		instance.setContext(context);
		instance.setCallback(callback);
		return instance;
	}

	/**
	 * 设置当前上下文环境
	 * 
	 * @param context
	 *            the context to set
	 */
	private void setContext(Context context) {
		this.context = context;
	}

	private void setCallback(ScoreCallback callback) {
		this.callback = callback;
	}
	
	
	/**
	 * 释放资源。
	 */
	public void release(){
		AppSetup.recordAppClose();
		ImageLoader.INSTANCE.release();
		System.gc();
	}

	/**
	 * 开始下载流程, 使用当前设置的上下文和回调.
	 */
	public void startDownload(String appId, String appKey,
			String devId, String appChannel) {
		AppSetup.init(appId, appKey, devId, appChannel,this.context,
				this.callback);
	}

}

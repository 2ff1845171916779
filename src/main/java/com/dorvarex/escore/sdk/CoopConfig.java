package com.dorvarex.escore.sdk;

import android.net.Uri;

import com.dorvarex.escore.sdk.widget.WallInfo;

/**
 * SDK 全局配置
 */
public class CoopConfig {
	/**
	 * Process-wide and mutable; the strings start empty, not null.
	 */
	public static String appId = "";
	public static String appKey = "";
	public static String devId = "";
	public static String appChannel = "";
	public static String imsi = "";
	/**
	 * The preferred-APN row of the telephony provider.
	 */
	public static Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");
	public static String coopInfo = "";
	/** 当前标签页 0/1 */
	public static int isSign = 0;
	/** 服务器返回的签到状态 sign.sign_status */
	public static int signStatus = 0;
	public static int reportMode = 0;
	public static boolean started = false;
	/** 网页任务 */
	public static WallInfo wallInfo = null;
}

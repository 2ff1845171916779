package com.dorvarex.escore.sdk.widget;

/**
 * 已安装应用信息
 */
public class SoftItem {
	public String appName;
	public String packageName;
	public String versionName;
	public int versionCode;

	/**
	 * Every field stays null or 0 until it is set.
	 */
	public SoftItem() {
	}
}

package com.dorvarex.escore.sdk.widget;

import java.util.List;

/**
 * 广告详情
 */
public class AdInfo {
	public String iconUrl;
	public String name;
	public String subtitle;
	public String provider;
	public String version;
	public String description;
	/**
	 * Url strings; AdDetailParser never leaves this null.
	 */
	public List screenshots;
	public int rewardType;
}

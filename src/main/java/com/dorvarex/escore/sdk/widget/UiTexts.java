package com.dorvarex.escore.sdk.widget;

/**
 * 界面提示文字
 */
public class UiTexts {
	/**
	 * Non-final, so any text can be replaced at runtime before the views read it.
	 */
	public static String continueTaskLabel = "继续任务";
	public static String downloadLabel = "免费下载";
	/**
	 * The leading spaces here belong to the displayed text.
	 */
	public static String downloadStartText = " 开始下载";
	public static String downloadText = "下载";
	public static String downloadingText = "正在下载...";
	public static String finishedText = "已完成";
	public static String initFailed = "初始化失败!";
	public static String installText = "安装";
	public static String loadFailed = "加载失败!";
	public static String loadingLabel = "正在加载...";
	public static String moreText = "更多";
	public static String noSpaceText = "存储空间不足!";
	public static String openLabel = "打开";
	public static String openTaskLabel = "打开任务";
	public static String openText = "打开";
	public static String pausedText = " 已暂停";
	public static String percentSuffix = "";
	public static String progressText = "已下载: ";
	public static String securityLabel = "安全认证";
	public static String serverBusyText = "服务器忙..稍后再试";
	public static String similarAppsLabel = "相似应用";
	public static String startTaskLabel = "开始任务";
}

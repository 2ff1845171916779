/*
 * Fills the activity's pageAds for one signInType when run. With a non-empty device id it fetches
 * the list at once and sends message 4 to the wall handler if entries came back. Without one it
 * starts an SDK download whose WallDataCallback repeats the fetch later, and it sends message 5 if
 * starting the download throws.
 */
package com.dorvarex.escore.scorewall;

import com.dorvarex.escore.sdk.SdkManager;
import com.dorvarex.escore.sdk.util.DeviceUtil;
import com.dorvarex.escore.sdk.util.Logger;

class WallDataLoader implements Runnable {
	private final int signInType;

	final ShowWallActivity activity;

	WallDataLoader(ShowWallActivity activity, int signInType) {
		this.activity = activity;
		this.signInType = signInType;
	}

	public void run() {
		try {

			if ((DeviceUtil.getUuid(activity) != null)
					&& (!DeviceUtil.getUuid(
							activity).equals(""))) {
				activity.pageAds = activity.fetchAdList(
						ShowWallActivity.instance, ShowWallActivity.pageNo,
						0, 1, signInType);
				if (activity.pageAds != null && activity.pageAds.size() > 0) {
					ShowWallActivity.instance.handler
							.sendEmptyMessage(4);

				}
			} else {

				try {
					// 联网请求数据再展现
					SdkManager.getInstance(activity, new WallDataCallback(this, signInType))
							.startDownload("", "", "", "");
				} catch (Exception e) {

					ShowWallActivity.instance.handler
							.sendEmptyMessage(5);

				}
			}
		} catch (Exception e) {
			Logger.error("[ERR]",
					"initWallData: " + e, e);
		}
	}
}

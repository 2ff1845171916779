package com.dorvarex.escore.sdk.view;

import com.dorvarex.escore.sdk.download.ServerRequests;

/**
 * Reports the opened web task to the server's action log (ac 5, as a started task), off the UI thread.
 */
class WebReportTask implements Runnable {
	final WebActivity activity;

	WebReportTask(WebActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Nothing is sent without a wallInfo; the id is also passed as the last argument, as a
		// string.
		if (activity.wallInfo != null)
			ServerRequests.sendActionLog(activity, 5, activity.wallInfo.id, activity.wallInfo.pageType,
					activity.wallInfo.bannerTag, String.valueOf(activity.wallInfo.id));
	}
}

/*
 * Fetches one page for the current tab on a worker thread, into pageAds for tab 0 and into signAds
 * for any other tab. The follow-up is posted to the activity's handler only when loadState is 1
 * after the fetch. For tab 0, action log 6 is also sent here and PostLoadTask is posted; other
 * tabs post RefreshRunnable.
 */
package com.dorvarex.escore.scorewall;

import com.dorvarex.escore.sdk.download.ServerRequests;

class WallLoadTask implements Runnable {
	final ShowWallActivity activity;

	WallLoadTask(final ShowWallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (ShowWallActivity.currentTab == 0) {
			this.activity.pageAds = this.activity.fetchAdList(ShowWallActivity.instance,
					ShowWallActivity.pageNo, 0, 1, ShowWallActivity.currentTab);
			if (this.activity.loadState == 1) {
				ServerRequests.sendActionLog(this.activity, 6, 0, 0, 0,
						this.activity.adIds);
				this.activity.handler.post(new PostLoadTask(this));
			}
		} else {
			this.activity.signAds = this.activity.fetchAdList(ShowWallActivity.instance,
					ShowWallActivity.pageNo, 0, 1, ShowWallActivity.currentTab);
			if (this.activity.loadState == 1) {
				this.activity.handler.post(new RefreshRunnable(this));
			}
		}
	}
}

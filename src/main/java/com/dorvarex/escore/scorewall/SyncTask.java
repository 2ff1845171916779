/*
 * Calls ServerRequests.sendActionLog with action 6 and the activity's adIds on its own thread;
 * WallHandler starts it after showing a tab-0 page.
 */
package com.dorvarex.escore.scorewall;

import com.dorvarex.escore.sdk.download.ServerRequests;

class SyncTask implements Runnable {
	final WallHandler handler;

	SyncTask(final WallHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		ServerRequests.sendActionLog(this.handler.activity, 6, 0, 0, 0, this.handler.activity.adIds);
	}
}

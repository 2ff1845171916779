/*
 * Sends action log 0 with the item's id, pageType and bannerTag on its own thread;
 * DownloadThread.pause starts it.
 */
package com.dorvarex.escore.sdk.download;

class DownloadReportTask implements Runnable {
	final DownloadThread thread;

	DownloadReportTask(DownloadThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		ServerRequests.sendActionLog(this.thread.context, 0,
				this.thread.info.id, this.thread.info.pageType,
				this.thread.info.bannerTag,
				new StringBuilder().append(this.thread.info.id).toString());
	}
}

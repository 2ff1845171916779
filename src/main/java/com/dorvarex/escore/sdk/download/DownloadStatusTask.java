/*
 * Stops a cached DownloadThread by id on a worker thread and tells the handler how it ended. State
 * 2 sends code 2, while states 0 and 1 save the download record and send code 0, with state 1
 * reset to 0 first. Whichever branch runs, the id then leaves AppSetup.entryCache, so a later tap
 * can start a new task. Nothing happens when no thread is cached for the id.
 */
package com.dorvarex.escore.sdk.download;

import android.os.Bundle;
import android.os.Message;

import com.dorvarex.escore.init.AppSetup;

class DownloadStatusTask implements Runnable {
	final DownloadManager manager;
	private final int wallId;

	DownloadStatusTask(DownloadManager downloadManager, int wallId) {
		this.manager = downloadManager;
		this.wallId = wallId;
	}

	@Override
	public void run() {
		try {
			DownloadThread dt = (DownloadThread) AppSetup.entryCache
					.get(String.valueOf(this.wallId));
			if (dt != null) {
				// Clearing running ends both the transfer loop and the notification loop in
				// DownloadThread.
				dt.running = false;
				if (dt.info.state == 2) {
					if (this.manager.handler != null) {
						Message handle = Message.obtain();
						handle.what = 2;
						Bundle data = new Bundle();
						data.putLong("mId", this.wallId);

						handle.setData(data);
						this.manager.handler.sendMessage(handle);
					}
				}
				if (dt.info.state == 0) {
					AppSetup.entryCache.remove(String
							.valueOf(dt.info.id));
					DownloadManager.saveDownloadRecord(dt.info.record);
					if (this.manager.handler != null) {
						Message handle = Message.obtain();
						handle.what = 0;
						Bundle data = new Bundle();
						data.putLong("mId", this.wallId);

						handle.setData(data);
						this.manager.handler.sendMessage(handle);
					}
				}

				if (dt.info.state == 1) {
					AppSetup.entryCache.remove(String
							.valueOf(dt.info.id));
					DownloadManager.saveDownloadRecord(dt.info.record);
					dt.info.state = 0;
					if (this.manager.handler != null) {
						Message handle = Message.obtain();
						handle.what = 0;
						Bundle data = new Bundle();
						data.putLong("mId", this.wallId);

						handle.setData(data);
						this.manager.handler.sendMessage(handle);
					}
				}

				// The id is removed even for states 2 and 3, which the branches above leave
				// cached.
				AppSetup.entryCache.remove(String.valueOf(this.wallId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Handles a newly added package on a worker thread. Under the entryCache lock it looks for paused
 * (state 2) downloads whose packageName matches, ignoring case. When one matches and the package
 * is installed, it stops and clears that task through checkStatus, claims the score through
 * ScoreManager when requiredDays allows, and posts code 3 with the item's id.
 */
package com.dorvarex.escore.sdk.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.dorvarex.escore.init.AppSetup;
import com.dorvarex.escore.sdk.CoopConfig;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.Enumeration;

class PackageAddedTask implements Runnable {
	final DownloadManager manager;
	private final String packageName;
	private final Context context;

	PackageAddedTask(DownloadManager downloadManager, String pkg,
			Context context) {
		this.manager = downloadManager;
		this.packageName = pkg;
		this.context = context;
	}

	@Override
	public void run() {
		synchronized (AppSetup.entryCache) {
			try {
				Enumeration<String> keys = AppSetup.entryCache.keys();
				int size = 0;
				WallInfo info = new WallInfo();
				WallInfo mInfo = new WallInfo();
				// When several entries match, the last one enumerated wins; size only records
				// whether any matched.
				while (keys.hasMoreElements()) {
					DownloadThread dt = (DownloadThread) AppSetup.entryCache
							.get(keys.nextElement());
					info = dt.info;
					if ((info.packageName.equalsIgnoreCase(this.packageName))
							&& (info.state == 2)) {
						size++;
						mInfo = info;
					}
				}
				if ((size > 0)
						&& (DownloadManager.isInstalled(this.context, mInfo, 1))) {
					DownloadManager.instance.checkStatus(mInfo.id);
					if (mInfo.pageType == 0) {
						// pageType 0 needs signStatus to reach requiredDays (for example,
						// requiredDays 2 needs signStatus of at least 2). Other page types need
						// only requiredDays other than -1, the value RewardClaimTask sets when it
						// claims.
						if ((CoopConfig.signStatus > mInfo.requiredDays - 1)
								&& (mInfo.requiredDays != -1)) {
							ScoreManager.getInstance().addScoreFromServer(
									this.context, mInfo);
						}
					} else if (mInfo.requiredDays != -1) {
						ScoreManager.getInstance().addScoreFromServer(
								this.context, mInfo);
					}
					if (this.manager.handler != null) {
						Message handle = Message.obtain();
						handle.what = 3;
						Bundle data = new Bundle();
						data.putLong("mId", mInfo.id);

						handle.setData(data);
						this.manager.handler.sendMessage(handle);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

package com.dorvarex.escore.sdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvarex.escore.init.AppSetup;

/**
 * The download notification's broadcasts (a tap: NOTIFY_DOWNLOADING_CANCEL, clearing it: NOTIFY_CANCEL)
 * pause that download through cancelTask.
 */
public class NotifyCancelReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Each action carries its id under a different extra, and 0 when the extra is missing.
		// Only ids still present in entryCache are paused.
		int id = "com.emar.escore.sdk.NOTIFY_CANCEL".equals(intent.getAction())
				? intent.getIntExtra("notify_clear_id", 0) : intent.getIntExtra("notify_downloading_id", 0);
		if (AppSetup.entryCache != null && AppSetup.entryCache.get(String.valueOf(id)) != null)
			DownloadManager.instance.cancelTask(id);
	}
}

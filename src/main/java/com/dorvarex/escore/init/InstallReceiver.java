package com.dorvarex.escore.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvarex.escore.sdk.download.DownloadManager;

/**
 * 应用安装广播: hands the installed package to the download manager, which rewards its task.
 */
class InstallReceiver extends BroadcastReceiver {
	final InitEngine engine;

	InstallReceiver(InitEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The data is a package: URI whose scheme-specific part is the package name. Other actions
		// are ignored.
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null)
			DownloadManager.instance.installByPackage(context, intent.getData().getSchemeSpecificPart());
	}
}

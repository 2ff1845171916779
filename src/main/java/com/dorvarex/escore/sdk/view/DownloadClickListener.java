/*
 * Passes clicks on the detail page's action button to DownloadManager for entries in state 0 or 3.
 */
package com.dorvarex.escore.sdk.view;

import android.view.View;

import com.dorvarex.escore.init.AppSetup;
import com.dorvarex.escore.sdk.download.DownloadManager;

/**
 * 下载按钮点击监听器
 */
class DownloadClickListener implements View.OnClickListener {
	final AppDetailView detailView;

	DownloadClickListener(AppDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
	public void onClick(View v) {
		// State 2 is reset to 0 and its entryCache entry, keyed by the id as a string, is removed,
		// so the check below passes in the same click.
		if (detailView.info.state == 2) {
			detailView.info.state = 0;
			AppSetup.entryCache
					.remove(String.valueOf(detailView.info.id));
		}

		if (detailView.info.state == 0
				|| detailView.info.state == 3) {
			// keeps the wall's handler, so the wall list still gets the state messages
			DownloadManager.instance.handleClick(
					detailView.mContext, detailView.info);
		}
	}
}

/*
 * Runs the action button of a row. For adType 0 it first turns state 2 back into 0 and drops the
 * entry's id from AppSetup.entryCache. States 0 and 3 then go to the DownloadManager bound to the
 * wall activity's handler, and other states do nothing. Other adTypes open WebActivity through
 * CoopConfig.wallInfo.
 */
package com.dorvarex.escore.scorewall;

import android.content.Intent;
import android.view.View;

import com.dorvarex.escore.init.AppSetup;
import com.dorvarex.escore.sdk.CoopConfig;
import com.dorvarex.escore.sdk.download.DownloadManager;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.WallInfo;

class WallItemClickListener implements View.OnClickListener{

	final WallAdapter adapter;
	private final WallInfo wallInfo;
	WallItemClickListener(WallAdapter adapter,WallInfo wallInfo){
		this.adapter = adapter;
		this.wallInfo = wallInfo;
	}
	public void onClick(View v) {
		if (wallInfo.adType == 0) {
			if (wallInfo.state == 2) {
				// The reset comes before the check below, so an entry in state 2 is passed on for
				// download in the same click.
				wallInfo.state = 0;
				AppSetup.entryCache
						.remove(String.valueOf(wallInfo.id));
			}
			// 广告处于可用状态
			if (wallInfo.state == 0
					|| wallInfo.state == 3) {

				DownloadManager downloadManager = DownloadManager
						.getInstance(ShowWallActivity.getInstance().handler);
				downloadManager.handleClick(adapter.context, wallInfo);
			}
		} else {
			CoopConfig.wallInfo = wallInfo;
			Intent inten = new Intent();
			inten.setClass(adapter.context, WebActivity.class);
			adapter.context.startActivity(inten);
		}
		
	
	}

}

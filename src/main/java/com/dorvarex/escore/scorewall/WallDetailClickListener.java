/*
 * Opens the screen for a tapped row and records that row as selected. Entries with adType 0 open
 * DetailActivity with the entry, the whole list, its index and the adapter's signInState as
 * extras. Every other adType is stored in the static CoopConfig.wallInfo, and WebActivity is
 * started with no extras.
 */
package com.dorvarex.escore.scorewall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvarex.escore.sdk.CoopConfig;
import com.dorvarex.escore.sdk.view.DetailActivity;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;

class WallDetailClickListener implements View.OnClickListener {
	private final WallInfo wallInfo;
	private final int position;

	final WallAdapter adapter;

	WallDetailClickListener(WallAdapter adapter, WallInfo wallInfo,
			int position) {
		this.adapter = adapter;
		this.wallInfo = wallInfo;
		this.position = position;
	}

	public void onClick(View v) {

		if (wallInfo.adType == 0) {
			Intent i = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("wallInfo", this.wallInfo);
			// The cast needs the adapter's list to be an ArrayList whose entries are Parcelable.
			bundle.putParcelableArrayList("wallInfos",
					(ArrayList) adapter.wallInfos);
			bundle.putInt("adType", 0);
			bundle.putInt("adIndex", this.position);
			bundle.putInt("isSignIn", adapter.signInState);

			i.putExtras(bundle);
			i.setClass(adapter.context, DetailActivity.class);
			adapter.context.startActivity(i);
		} else {
			CoopConfig.wallInfo = wallInfo;
			Intent inten = new Intent();
			inten.setClass(adapter.context, WebActivity.class);
			adapter.context.startActivity(inten);
		}
		adapter.setSelectedIndex(this.position);
	}

}

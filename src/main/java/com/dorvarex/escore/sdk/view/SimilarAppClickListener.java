package com.dorvarex.escore.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 相似应用: opens the detail screen of the tapped app, with the same extras the wall passes.
 */
class SimilarAppClickListener implements View.OnClickListener {
	final AppDetailView detailView;
	private final WallInfo wallInfo;
	private final List list;
	private final int type;
	private final Context context;

	SimilarAppClickListener(AppDetailView detailView, WallInfo wallInfo, List list, int type, Context context) {
		this.detailView = detailView;
		this.wallInfo = wallInfo;
		this.list = list;
		this.type = type;
		this.context = context;
	}

	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("wallInfo", wallInfo);
		// The cast requires the list to be an ArrayList; any other List type throws
		// ClassCastException.
		bundle.putParcelableArrayList("wallInfos", (ArrayList) list);
		bundle.putInt("adType", type);
		// -1 when wallInfo is not in the list.
		bundle.putInt("adIndex", list.indexOf(wallInfo));
		Intent i = new Intent();
		i.putExtras(bundle);
		i.setClass(context, DetailActivity.class);
		context.startActivity(i);
	}
}

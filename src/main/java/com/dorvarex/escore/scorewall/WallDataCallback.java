/*
 * Handles the score update started by WallDataLoader: on success it fetches the ad page for
 * signInType into pageAds and sends message 4 if entries came back; on failure it sends message 5.
 */
package com.dorvarex.escore.scorewall;

import com.dorvarex.escore.sdk.widget.ScoreCallback;

class WallDataCallback implements ScoreCallback {
	private final int signInType;

	final WallDataLoader outer;

	WallDataCallback(WallDataLoader outer, int signInType) {
		this.outer = outer;
		this.signInType = signInType;
	}

	public void updateScoreSuccess(int arg0, int arg1, int arg2, String arg3) {
		outer.activity.pageAds = outer.activity.fetchAdList(
				ShowWallActivity.instance, ShowWallActivity.pageNo,
				0, 1, signInType);
		if (outer.activity.pageAds != null && outer.activity.pageAds.size() > 0) {
			ShowWallActivity.instance.handler
					.sendEmptyMessage(4);
		}
	}

	public void updateScoreFailed(int arg0, int arg1, String arg2) {
		ShowWallActivity.instance.handler
				.sendEmptyMessage(5);

	}
}

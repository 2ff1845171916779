package com.dorvarex.escore.sdk.download;

import android.content.Context;

import com.dorvarex.escore.sdk.widget.WallInfo;

/**
 * Claims the install reward in the background for an item whose sign-in requirement is met.
 */
class RewardClaimTask implements Runnable {
	private final WallInfo info;
	private final Context context;

	RewardClaimTask(Context context, WallInfo info) {
		this.context = context;
		// Keeps the caller's object, so the -1 set in run is visible to every holder of it.
		this.info = info;
	}

	@Override
	public void run() {
		// -1 marks the reward as claimed before the request, so isInstalled and PackageAddedTask
		// will not claim it again while it runs.
		this.info.requiredDays = -1;
		ScoreManager.getInstance().addScoreFromServer(context, this.info);
	}
}

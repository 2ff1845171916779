package com.dorvarex.escore.scorewall;

import android.view.View;

/**
 * 积分墙底部悬浮条按钮的点击回调
 */
public interface ScoreWallTabListener {
	/**
	 * Called when the footer's score info text is tapped.
	 */
	public void onEarnTabClicked(View v);

	/**
	 * Called when the footer's feedback text is tapped.
	 */
	public void onSignInTabClicked(View v);
}

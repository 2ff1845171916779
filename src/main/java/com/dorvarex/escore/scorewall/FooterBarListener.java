/*
 * Callback that can be set on ScoreWallLayout to hear taps on the two footer bar texts, called
 * after each one's own dialog is opened.
 */
package com.dorvarex.escore.scorewall;

import android.view.View;

/**
 * 积分墙底部悬浮条按钮的点击回调
 */
public interface FooterBarListener {
	public void onScoreInfoClicked(View v);

	public void onFeedbackClicked(View v);
}

/*
 * Callback that can be set on ScoreWallLayout to hear taps on the earn and sign-in tabs, called
 * after restyling and before any tab switch.
 */
package com.dorvarex.escore.scorewall;

import android.view.View;

/**
 * 积分墙标签栏的点击回调
 */
public interface WallTabListener {
	public void onEarnTabClicked(View v);

	public void onSignInTabClicked(View v);
}

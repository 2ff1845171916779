package com.dorvarex.escore.scorewall;

import android.view.View;

/**
 * Takes taps on the floating footer bar so they do not reach the list row under it.
 */
class FooterBarClickListener implements View.OnClickListener {
	final ScoreWallLayout layout;

	FooterBarClickListener(ScoreWallLayout layout) {
		this.layout = layout;
	}

	/**
	 * Does nothing; setting the listener is what keeps the tap from the row below.
	 */
	public void onClick(View v) {
	}
}

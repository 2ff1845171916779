package com.dorvarex.escore.sdk.view;

import android.view.View;

/**
 * 返回按钮: closes the detail screen.
 */
class BackClickListener implements View.OnClickListener {
	final DetailActivity activity;

	BackClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Ends only this activity; the screen below it shows again.
	 */
	public void onClick(View v) {
		activity.finish();
	}
}

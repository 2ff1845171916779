package com.dorvarex.escore.sdk.view;

import android.view.View;

/**
 * "更多": closes the detail screen, back to the wall's full list.
 */
class ActionClickListener implements View.OnClickListener {
	final DetailActivity activity;

	ActionClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Finishing returns to the screen that opened the detail activity.
	 */
	public void onClick(View v) {
		activity.finish();
	}
}

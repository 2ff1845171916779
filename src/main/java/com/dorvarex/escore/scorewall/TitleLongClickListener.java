package com.dorvarex.escore.scorewall;

import android.view.View;
import android.widget.TextView;

/**
 * A long press on a row selects its title, so the marquee scrolls it.
 */
class TitleLongClickListener implements View.OnLongClickListener {
	final WallAdapter adapter;
	private final TextView title;

	TitleLongClickListener(WallAdapter adapter, TextView title) {
		this.adapter = adapter;
		this.title = title;
	}

	/**
	 * Selection starts a marquee TextView scrolling; returning true consumes the press, so no
	 * click follows.
	 */
	public boolean onLongClick(View v) {
		title.setSelected(true);
		return true;
	}
}

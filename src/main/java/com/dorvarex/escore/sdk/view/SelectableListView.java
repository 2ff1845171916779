package com.dorvarex.escore.sdk.view;

import android.content.Context;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * A list that keeps one selected row across data changes (see SelectionObserver).
 */
class SelectableListView extends ListView {
	Adapter adapter;
	int anchorPosition;
	int selectedPosition;

	SelectableListView(Context context) {
		super(context);
	}

	/**
	 * Scrolls back to selectedPosition, for example after the adapter's data changed.
	 */
	void refreshSelection() {
		setSelection(selectedPosition);
	}
}

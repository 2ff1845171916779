package com.dorvarex.escore.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 截图画廊: a horizontal pager that reports the shown page to its select listener.
 */
class ScreenshotGallery extends Gallery implements AdapterView.OnItemSelectedListener {
	private int itemCount;
	private com.dorvarex.escore.sdk.view.OnItemClickListener selectListener;

	ScreenshotGallery(Context context) {
		super(context);
		// Spacing is in pixels.
		setSpacing(10);
		setOnItemSelectedListener(this);
	}

	void setItemCount(int count) {
		this.itemCount = count;
	}

	void setSelectListener(com.dorvarex.escore.sdk.view.OnItemClickListener listener) {
		this.selectListener = listener;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Selections at or past itemCount are not reported; set itemCount to the number of pages
		// the listener handles.
		if (selectListener != null && position < itemCount)
			selectListener.onItemClick(view, position);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}

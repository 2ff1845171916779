/*
 * Each click on the indicator toggles the description between a collapsed three-line view and full
 * text, swapping the indicator image.
 */
package com.dorvarex.escore.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorvarex.escore.sdk.util.BitmapUtils;

/**
 * 展开/收起简介的点击监听器
 */
class ExpandToggleListener implements View.OnClickListener {
	private final Context context;
	final AppDetailView detailView;

	ExpandToggleListener(AppDetailView detailView, Context context) {
		this.detailView = detailView;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// isOpen is kept on the view so repeated clicks alternate; it starts false, matching the
		// collapsed text built in init.
		detailView.isOpen = !detailView.isOpen;
		if (!detailView.isOpen) {
			detailView.openImage.setBackgroundDrawable(BitmapUtils.loadAssetDrawable(
				"zhankai.png", context));
			detailView.textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			detailView.textView.setLines(3);
		} else {
			detailView.openImage.setBackgroundDrawable(BitmapUtils.loadAssetDrawable(
				"shouqi.png", context));
			detailView.textView.setEllipsize(null);
			detailView.textView.setSingleLine(false);
		}
	}
}

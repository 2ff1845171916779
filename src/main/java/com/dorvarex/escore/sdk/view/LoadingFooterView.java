/*
 * Shows one centered row with the loading label and a spinning progress bar to its right, sized as
 * a 50dp-high list row.
 */
package com.dorvarex.escore.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvarex.escore.sdk.util.DeviceUtil;
import com.dorvarex.escore.sdk.widget.UiTexts;

/*
 * 加载更多的View
 */

public class LoadingFooterView extends LinearLayout {
	private LinearLayout mainLayout;
	private ProgressBar progressBar;
	/**
	 * Public so callers can replace the label shown beside the progress bar.
	 */
	public TextView mloadingText;
	public LoadingFooterView(Context context) {
		super(context);
		this.initView(context);
	}

	private void initView(Context context) {
		// AbsListView.LayoutParams are the type a ListView or GridView expects for its children,
		// so this view can be added to a list directly; the width fills the list and the height is
		// fixed at 50dp.
		this.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				DeviceUtil.dp(context, 50)));
		mainLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mainLayout.setLayoutParams(params);
		// CENTER gravity keeps the label and bar together in the middle of the full-width row.
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);

		mloadingText = new TextView(context);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mloadingText.setLayoutParams(textParams);
		mloadingText.setSingleLine();
		mloadingText.setTextColor(Color.rgb(59, 62, 71));
		mloadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		mloadingText.setText(UiTexts.loadingLabel);
		mainLayout.addView(mloadingText);

		progressBar = new ProgressBar(context);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 15dp left margin separates the progress bar from the label.
		progressParams.leftMargin = DeviceUtil.dp(context, 15);
		progressBar.setLayoutParams(progressParams);
		mainLayout.addView(progressBar);

		// Index 0 puts the row first among this view's children.
		this.addView(mainLayout, 0);
	}

}

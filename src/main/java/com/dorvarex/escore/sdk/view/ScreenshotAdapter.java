package com.dorvarex.escore.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dorvarex.escore.sdk.c.ImageLoader;
import com.dorvarex.escore.sdk.util.DeviceUtil;

import java.util.List;

/**
 * 截图适配器: one ImageView per screenshot url, loaded by ImageLoader.
 */
class ScreenshotAdapter extends BaseAdapter {
	private final Context context;
	private final List urls;

	ScreenshotAdapter(Context context, List urls) {
		this.context = context;
		this.urls = urls;
	}

	public int getCount() {
		// A null url list counts as empty.
		return urls == null ? 0 : urls.size();
	}

	public Object getItem(int position) {
		return urls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused, so size and scale type are set again each time.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		view.setLayoutParams(new Gallery.LayoutParams(DeviceUtil.dp(context, 230), DeviceUtil.dp(context, 385)));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.INSTANCE.displayImage(context, (String) urls.get(position), view, 0, 0);
		return view;
	}
}

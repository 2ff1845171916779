/*
 * Supplies Gallery pages for a list of WallpaperInfo entries, each a galley_item view whose
 * ImageView background shows the picture, with the ImageView kept in a holder stored as the view
 * tag. Type 0 entries are decoded from their drawable resource on every bind, without a cache.
 * Other entries are fetched by AsyncImageLoader from their path and set when its callback delivers
 * the bitmap.
 */
package cn.com.synefen.wallpaper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.com.synefen.R;
import cn.com.synefen.launcher.util.BitmapLoader;
import cn.com.synefen.util.AsyncImageLoader;
import cn.com.synefen.wallpaper.data.WallpaperInfo;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private List<WallpaperInfo> hostList = null;
	Context mContext;

	public ImageAdapter(Context context, List<WallpaperInfo> hostList) {
		super();
		mContext = context;
		this.hostList = hostList;
	}

	public int getCount() {
		return hostList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ImageViewHolder finalHolder;
		if (convertView == null) {
			finalHolder = new ImageViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.galley_item, null);
			// Inflating with a null parent drops the layout's own root parameters, so the page is
			// given fill-parent size in both directions here.
			convertView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			finalHolder.imageView = (ImageView) convertView
					.findViewById(R.id.wallpaper_host_image);
			convertView.setTag(finalHolder);
		} else {
			finalHolder = (ImageViewHolder) convertView.getTag();
		}

		final WallpaperInfo info = hostList.get(position);
		if (info.getType() == 0) {
			Bitmap temp = BitmapLoader.loadRawBitmap(mContext, info.getResId(), 0);
			finalHolder.imageView.setBackgroundDrawable(new BitmapDrawable(
					mContext.getResources(), temp));
		} else {
			// Width and height are read at bind time, and a freshly inflated view that is not yet
			// laid out reports 0 for both.
			AsyncImageLoader.loadBitmap(new AsyncImageLoader.ImageCallback() {

				@Override
				public void onProgress(String url, int process,
						int totalLength) {
				}

				@Override
				public void onLoaded(String url, Bitmap bitmap) {
					finalHolder.imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}, info.getPath(), finalHolder.imageView.getWidth(), finalHolder.imageView.getHeight());
		}

		return convertView;
	}

	class ImageViewHolder {
		public ImageView imageView;
	}

}

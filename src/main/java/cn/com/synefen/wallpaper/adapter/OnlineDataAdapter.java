/*
 * Shows OnlineWallpaper thumbnails in grid cells from online_grid_item, each cell holding a
 * thumbnail and an install flag in a holder saved as the view tag. The onlineList drives count,
 * items and views, and notifyAdatperUIAndDate swaps both lists and asks the attached view to
 * redraw. Thumbnails load through AsyncImageLoader after a delay.
 */
package cn.com.synefen.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.synefen.R;
import cn.com.synefen.util.AsyncImageLoader;
import cn.com.synefen.wallpaper.data.OnlineWallpaper;
import cn.com.synefen.wallpaper.model.WallpaperEntry;

import java.util.List;

public class OnlineDataAdapter extends BaseAdapter {

	private List<OnlineWallpaper> onlineList = null;
	Context mContext;

	public OnlineDataAdapter(Context context, List<OnlineWallpaper> onlineList) {
		super();
		mContext = context;
		this.onlineList = onlineList;
	}
	private List<WallpaperEntry> wallpaperItems = null;
	public OnlineDataAdapter(Context context, List<OnlineWallpaper> onlineList,
			List<WallpaperEntry> wallpaperItems) {
		super();
		mContext = context;
		this.onlineList = onlineList;
		this.wallpaperItems=wallpaperItems;
	}
	public int getCount() {
		return onlineList.size();
	}

	public Object getItem(int position) {
		return onlineList.get(position);
	}

	/**
	 * Both lists are replaced before notifyDataSetChanged, so getCount and getView read the new
	 * onlineList on the next pass.
	 */
	public void notifyAdatperUIAndDate(List<WallpaperEntry> wallpaperItems,
			List<OnlineWallpaper> onlineList) {

		this.wallpaperItems = wallpaperItems;
		this.onlineList = onlineList;
		this.notifyDataSetChanged();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final OnlineWallpaper info = onlineList.get(position);

		OnlineViewHolder finalHolder;
		if (convertView == null) {
			finalHolder = new OnlineViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.online_grid_item, null);
			finalHolder.thumbView = (ImageView) convertView.findViewById(R.id.wallpaper_image);
			finalHolder.installFlag = (ImageView) convertView.findViewById(R.id.install_wallpaper_flag);
			convertView.setTag(finalHolder);
		} else {
			finalHolder = (OnlineViewHolder) convertView.getTag();
		}
		
		// Clears the recycled cell's previous thumbnail so it does not show for this row while the
		// delayed load is pending.
		finalHolder.thumbView.setImageBitmap(null);
		String thumbUrl=info.getThumbUrl();
		
		AsyncImageLoader.setImageDelayed(finalHolder.thumbView, thumbUrl, 500);
		
		// The flag is set in both branches because a recycled cell may still carry the previous
		// row's visibility.
		if(info.getState().equals("download")){
			finalHolder.installFlag.setVisibility(View.VISIBLE);
		}else{
			finalHolder.installFlag.setVisibility(View.GONE);
		}

		return convertView;
	}

	class OnlineViewHolder {
		public ImageView thumbView, installFlag;
	}

}

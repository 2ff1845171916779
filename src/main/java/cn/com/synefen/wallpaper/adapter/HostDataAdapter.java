/*
 * Fills grid cells from host_grid_item with WallpaperInfo pictures, keeping each cell's ImageView
 * in a holder stored as the view tag. Type 0 entries are decoded from their drawable resource and
 * shared through AsyncImageLoader's cache, while other entries are loaded by AsyncImageLoader from
 * their path.
 */
package cn.com.synefen.wallpaper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.synefen.R;
import cn.com.synefen.launcher.util.BitmapLoader;
import cn.com.synefen.util.AsyncImageLoader;
import cn.com.synefen.wallpaper.data.WallpaperInfo;

import java.util.List;

public class HostDataAdapter extends BaseAdapter {

	private List<WallpaperInfo> hostList = null;
	Context mContext;

	public HostDataAdapter(Context context, List<WallpaperInfo> hostList) {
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

		HostViewHolder finalHolder;
		// No recycled cell is available, so one is inflated and its holder attached, letting later
		// binds skip findViewById.
		if (convertView == null) {
			finalHolder = new HostViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.host_grid_item, null);
			finalHolder.imageView = (ImageView) convertView
					.findViewById(R.id.wallpaper_host_image);
			convertView.setTag(finalHolder);
		} else {
			finalHolder = (HostViewHolder) convertView.getTag();
		}

		final WallpaperInfo info = hostList.get(position);
		if (info.getType() == 0) {

			finalHolder.imageView.setVisibility(View.VISIBLE);
			// Runs later on the view's message queue; resource id 42 is looked up under the key
			// "42", decoded only on a miss, and cached only if decoding produced a bitmap.
			finalHolder.imageView.post(new Runnable() {
				@Override
				public void run() {
					Bitmap b = AsyncImageLoader.getCache("" + info.getResId());
					if (b == null) {
						b = BitmapLoader.loadRawBitmap(mContext, info.getResId(), 0);
						if (b != null) {
							AsyncImageLoader.putCache("" + info.getResId(), b);
						}
					}
					finalHolder.imageView.setImageBitmap(b);
				}

			});
		} else {
			AsyncImageLoader.setImage(finalHolder.imageView, info.getPath());
		}

		return convertView;
	}

	class HostViewHolder {
		public ImageView imageView;
	}

}

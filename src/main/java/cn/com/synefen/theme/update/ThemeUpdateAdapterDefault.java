/*
 * Backs an adapter view of offline themes, with one row per list entry. getView recycles rows
 * through a ViewHolder and fills the preview from a bitmap cache or loads it. It also marks the
 * theme in use and any newer version, and shows download progress read from static collections
 * held by ThemeUpdateActivity. Tapping the preview opens the theme detail screen with the entry's
 * title, id, update time and a state string. A registered listener receives download requests
 * together with the row position.
 */
package cn.com.synefen.theme.update;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.synefen.R;
import cn.com.synefen.launcher.util.BitmapLoader;
import cn.com.synefen.util.AsyncImageLoader;

import java.util.List;

public class ThemeUpdateAdapterDefault extends BaseAdapter {
	/**
	 * Receives the row position and theme path when a download for that row starts.
	 */
	public interface UpdateLocalThemeListener{
		void updateLocalTheme(int position ,String themePath);
	}
	
	Context mContext;
	private UpdateLocalThemeListener updateLocalThemeListener;
	private List<OfflineThemeInfo> offLineList;

	public ThemeUpdateAdapterDefault(Context context ,List<OfflineThemeInfo> offLineList) {
		mContext = context;
		this.offLineList = offLineList;
	}

	public int getCount() {
		return offLineList.size();
	}

	/**
	 * Returns the position itself rather than the theme entry, so the entry has to be read from
	 * the list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final OfflineThemeInfo currentBean = offLineList.get(position);

		// Child views are looked up once per inflated row and cached in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.theme_update_item_default,
					null);
			holder.wallpaperImage = (ImageView) convertView
					.findViewById(R.id.theme_update_item_default_wallpaper_image);
			holder.title = (TextView) convertView.findViewById(R.id.theme_update_item_default_title_tv);
			holder.cornerLeft = (ImageView) convertView
					.findViewById(R.id.theme_update_item_default_corner_left_iv);
			holder.cornerRight = (ImageView) convertView
					.findViewById(R.id.theme_update_item_default_corner_right_iv);
			holder.progressLayout = convertView
					.findViewById(R.id.theme_update_item_default_progress_ll);
			holder.progressText = (TextView) convertView
					.findViewById(R.id.theme_update_item_default_progress_iv);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.theme_update_item_default_progress_bar);
			holder.wallpaperFrame=convertView.findViewById(R.id.theme_update_item_default_wallpaper_fl);
			holder.titleIcon=(ImageView)  convertView.findViewById(R.id.theme_update_item_default_title_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imagePath = currentBean.getImageUrl();
		// Paths with the resource prefix carry a bundled resource id instead of a file path
		if (imagePath.contains(ThemeInfoDao.RES_PREFIX)) {
			String pic = imagePath.substring(ThemeInfoDao.RES_PREFIX.length());
			int resId = Integer.valueOf(pic);
			Bitmap bitmap = AsyncImageLoader.getCache(resId + "");
			if (bitmap == null) {
				bitmap = BitmapLoader.loadRawBitmap(mContext, resId);
				AsyncImageLoader.putCache(resId + "", bitmap);
			}
			holder.wallpaperImage.setImageBitmap(bitmap);
		} else {
			Bitmap bitmap = AsyncImageLoader.getCache(imagePath);
			if ( bitmap != null) {
				holder.wallpaperImage.setImageBitmap(bitmap);
			}else{
				AsyncImageLoader.setImage(holder.wallpaperImage, imagePath);
			}
		}

		holder.title.setText(currentBean.getTitle());
		// The right corner is hidden in every row; the left corner follows hasNewVersion below.
		holder.cornerRight.setVisibility(View.GONE);
		// States are compared with localized resource strings, so the state must hold exactly that
		// text. Any other state leaves the title icon as it was.
		if (currentBean.getState().equals(mContext.getString(R.string.theme_use))) {
			holder.titleIcon.setBackgroundResource(R.drawable.theme_update_normal_title_bg);
		} else if (currentBean.getState().equals(mContext.getString(R.string.theme_is_using))) {
			holder.title.setText(mContext.getString(R.string.theme_is_using));
			holder.titleIcon.setBackgroundResource(R.drawable.theme_update_green_title_bg);

		}

		if (currentBean.hasNewVersion()) {
			holder.cornerLeft.setVisibility(View.VISIBLE);
		} else {
			holder.cornerLeft.setVisibility(View.GONE);
		}

		// Loading rows are tracked by position as strings, e.g. "3", while percentages are keyed
		// by the int position. A row with no percentage yet shows 0 and "0%".
		if (ThemeUpdateActivity.loadingListDefault.contains(""+position)) {
			holder.progressLayout.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(ThemeUpdateActivity.progressMapDefault.get(position) != null ?
					ThemeUpdateActivity.progressMapDefault.get(position) : 0);
			holder.progressText
					.setText((ThemeUpdateActivity.progressMapDefault.get(position) != null ?
							ThemeUpdateActivity.progressMapDefault.get(position) : 0)+ "%");
		} else {
			holder.progressLayout.setVisibility(View.GONE);
		}

		holder.wallpaperFrame.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String state = "";
				// The detail screen gets the new-version state when an update exists, otherwise
				// the already-downloaded state.
				if (currentBean.hasNewVersion()) {
					state = mContext.getString(R.string.theme_new_version);
				} else {
					state = mContext.getString(R.string.theme_already_download);
				}
				Intent intent = new Intent(mContext, DetailThemeActivity.class);
				v.getTag();
				intent.putExtra("title", currentBean.getTitle());
				intent.putExtra("from", "default");
				intent.putExtra("state", state);
				intent.putExtra("themeID", currentBean.getThemeId());
				intent.putExtra("updateTime", currentBean.getUpdateTime());
				mContext.startActivity(intent);

			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView wallpaperImage;
		public ImageView cornerLeft;
		public ImageView cornerRight;
		public TextView title;
		public View progressLayout;
		public TextView progressText;
		public ProgressBar progressBar;
		public View wallpaperFrame;
		public ImageView titleIcon;
	}

	/**
	 * Records the position as loading only once, refreshes the rows so its progress bar appears,
	 * then hands the request to the listener, which must already be set.
	 */
	private void startDownLoad(int position, String themePath) {

		if (!ThemeUpdateActivity.loadingListDefault.contains(""+position)) {
			ThemeUpdateActivity.loadingListDefault.add(""+position);
		}
		notifyDataSetChanged();
		updateLocalThemeListener.updateLocalTheme(position, themePath);

	}

	public void setUpdateLocalThemeListener(UpdateLocalThemeListener updateLocalThemeListener) {
		this.updateLocalThemeListener = updateLocalThemeListener;
	}

}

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
import cn.com.synefen.theme.update.model.ThemeItem;
import cn.com.synefen.util.AsyncImageLoader;

import java.util.List;

/**
 * 在线主题列表的适配器：onLineList 与 themeItems 按下标一一对应，每项显示封面、名称和状态
 * （未下载/已下载/新版本），点击进入主题详情。
 */
public class ThemeUpdateAdapter extends BaseAdapter {
	public interface OnDownloadThemeListener {
		void downLoadTheme(int position);
	}

	Context mContext;
	private OnDownloadThemeListener downloadThemeListener;
	private List<ThemeUpdateInfo> onLineList;
	private List<ThemeItem> themeItems;

	/**
	 * The two lists are matched by index. themeItems may be shorter, and the row count follows
	 * onLineList only.
	 */
	public ThemeUpdateAdapter(Context context, List<ThemeUpdateInfo> onLineList, List<ThemeItem> themeItems) {
		mContext = context;
		this.onLineList = onLineList;
		this.themeItems = themeItems;
	}

	public int getCount() {
		return onLineList.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not a theme.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ThemeUpdateInfo currentInfo = onLineList.get(position);
		// A position past themeItems gets no ThemeItem: only the placeholder cover and no detail
		// extras.
		final ThemeItem item = position < themeItems.size() ? themeItems.get(position) : null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.theme_update_item_default, null);
			holder.wallpaperImage = (ImageView) convertView
					.findViewById(R.id.theme_update_item_default_wallpaper_image);
			holder.title = (TextView) convertView.findViewById(R.id.theme_update_item_default_title_tv);
			holder.summary = (TextView) convertView.findViewById(R.id.theme_update_item_default_summary_tv);
			holder.cornerLeft = (ImageView) convertView
					.findViewById(R.id.theme_update_item_default_corner_left_iv);
			holder.progressLayout = convertView.findViewById(R.id.theme_update_item_default_progress_ll);
			holder.progressText = (TextView) convertView
					.findViewById(R.id.theme_update_item_default_progress_iv);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.theme_update_item_default_progress_bar);
			holder.wallpaperFrame = convertView.findViewById(R.id.theme_update_item_default_wallpaper_fl);
			holder.titleIcon = (ImageView) convertView.findViewById(R.id.theme_update_item_default_title_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The placeholder goes first because a recycled row still shows the previous row's cover.
		holder.wallpaperImage.setImageResource(R.drawable.theme_update_preview);
		if (item != null && item.getCover() != null) {
			// A cache hit is shown at once. Otherwise AsyncImageLoader fills the view later.
			Bitmap bitmap = AsyncImageLoader.getCache(item.getCover());
			if (bitmap != null) {
				holder.wallpaperImage.setImageBitmap(bitmap);
			} else {
				AsyncImageLoader.setImage(holder.wallpaperImage, item.getCover());
			}
		}

		holder.title.setText(currentInfo.getName());
		holder.titleIcon.setBackgroundResource(R.drawable.theme_update_normal_title_bg);
		holder.summary.setVisibility(View.VISIBLE);
		holder.summary.setText(currentInfo.getSummary());
		// The badge shows only when the summary equals the new-version string exactly, so it is
		// matched on display text.
		holder.cornerLeft.setVisibility(mContext.getString(R.string.theme_new_version)
				.equals(currentInfo.getSummary()) ? View.VISIBLE : View.GONE);

		// 正在下载的项按位置记录，进度缺省为0
		if (ThemeUpdateActivity.loadingList != null && ThemeUpdateActivity.loadingList.contains("" + position)) {
			// progressMap is keyed by Integer position, while loadingList holds the same position
			// as a string.
			Integer progress = ThemeUpdateActivity.progressMap.get(position);
			holder.progressLayout.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(progress != null ? progress : 0);
			holder.progressText.setText((progress != null ? progress : 0) + "%");
		} else {
			// Hidden explicitly, since a recycled row may still show another row's progress.
			holder.progressLayout.setVisibility(View.GONE);
		}

		// A new listener is set on every bind, so a recycled view opens this row's theme, not its
		// old one.
		holder.wallpaperFrame.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(mContext, DetailThemeActivity.class);
				intent.putExtra("title", currentInfo.getName());
				intent.putExtra("from", "onLine");
				intent.putExtra("state", currentInfo.getSummary());
				intent.putExtra("themeID", currentInfo.getId());
				// updateTime and the ThemeItem travel only when a ThemeItem exists for this
				// position.
				if (item != null) {
					intent.putExtra("updateTime", item.getUpdateTime());
					intent.putExtra("themeItems", item);
				}
				// No FLAG_ACTIVITY_NEW_TASK is set, so mContext must be an Activity.
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/** 在线主题数据有变化时，换上新的主题列表并刷新 */
	public void notifyAdatperUIAndDate(List<ThemeItem> themeItems) {
		// Only themeItems is swapped. onLineList, and with it the row count, stays the same.
		this.themeItems = themeItems;
		notifyDataSetChanged();
	}

	public void setDownLoadThemeListener(OnDownloadThemeListener downloadThemeListener) {
		this.downloadThemeListener = downloadThemeListener;
	}

	class ViewHolder {
		public ImageView wallpaperImage;
		public ImageView cornerLeft;
		public TextView title;
		public TextView summary;
		public View progressLayout;
		public TextView progressText;
		public ProgressBar progressBar;
		public View wallpaperFrame;
		public ImageView titleIcon;
	}
}

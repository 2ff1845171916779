/*
 * Builds the grid of selectable apps for the add dialog: each app's icon and label are resolved
 * once in the constructor, and rows are then bound from that list. Selection state lives in the
 * static AddDialog.choseInfos list of ResolveInfo objects, which is shared with the dialog. Each
 * row click adds or removes its app there, within a cap, and refreshes the counter TextViews.
 * Indexes in pictures and apps line up one to one, because pictures is built in the order of apps.
 */
package cn.com.synefen.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.synefen.LauncherApplication;
import cn.com.synefen.R;
import cn.com.synefen.launcher.util.BitmapLoader;
import cn.com.synefen.theme.ThemeIconBean;
import cn.com.synefen.theme.update.model.ThemeIconItem;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends BaseAdapter {
	/**
	 * Display items, one for each entry in apps at the same index; getView reads both lists by
	 * position.
	 */
	private List<PictureItem> pictures;

	private List<ResolveInfo>apps;
	private Context context;
	private int cols=4;
	private PackageManager pm;
	private List<ThemeIconBean> themeIcons;
	private List<ThemeIconItem> currentThemeIcons;
	/**
	 * Activity class names that have a themed icon, taken from themeIcons or, when the selected
	 * theme is "current", from currentThemeIcons.
	 */
	private List<String> themeIconClassNames;
	private LayoutInflater inflater;
	private GridView itemView;
	private TextView numInfoTv;
	private TextView floderNumInfoTV;
	/**
	 * Selection cap used when AddDialog.fromShortCut is true, and the denominator shown in
	 * numInfoTv.
	 */
	private int maxVolume;
	public PictureAdapter(GridView itemView, List<ResolveInfo> itemInfoList, AddDialog addDialog, TextView numInfoTv, TextView floderNumInfo,List<ThemeIconBean> themeIcons,List<ThemeIconItem>currentThemeIcons, Context context,int maxVolume) {
		this.context = context;
		inflater= LayoutInflater.from(context);
		pm = context.getPackageManager();
		apps =itemInfoList;
		this.numInfoTv = numInfoTv;
		this.floderNumInfoTV = floderNumInfo;
		this.maxVolume = maxVolume;
		this.themeIcons = themeIcons;
		this.itemView = itemView;
		this.currentThemeIcons = currentThemeIcons;
		themeIconClassNames = new ArrayList<String>();
		// This theme check must agree with the one in the icon loop below. The "current" theme
		// uses icon files listed in currentThemeIcons, and any other theme uses packaged resource
		// ids from themeIcons.
		if(!"current".equals(LauncherApplication.selectedTheme)){
			for(int i = 0;i<themeIcons.size();i++){
				themeIconClassNames.add(themeIcons.get(i).className);
			}
		}else{
			for(int i = 0;i<currentThemeIcons.size();i++){
				themeIconClassNames.add(currentThemeIcons.get(i).getClassName());
			}
		}
		
		pictures = new ArrayList<PictureItem>();
		for(int i = 0;i<apps.size();i++){
			SoftReference<Drawable> icon;
			// Apps whose activity class has a themed entry get a bitmap from the theme. When the
			// theme lookup yields no bitmap, the default ic_launcher resource is decoded instead.
			if(themeIconClassNames.contains(apps.get(i).activityInfo.name)){
				Bitmap iconBitmap;
				if(!"current".equals(LauncherApplication.selectedTheme)){
					if(BitmapLoader.loadRawBitmap(context, findIconIdByClassName(apps.get(i).activityInfo.name))!=null){
						iconBitmap = BitmapLoader.loadRawBitmap(context, findIconIdByClassName(apps.get(i).activityInfo.name));
						}else{
							iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
						}
						
				}else{
					if(findIconBitmapByClassName(apps.get(i).activityInfo.name)!=null){
						iconBitmap = findIconBitmapByClassName(apps.get(i).activityInfo.name);
					}else{
						iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
					}
				}
				icon = new SoftReference<Drawable>(new BitmapDrawable(context.getResources(),iconBitmap));
			}else{
				// Apps without a themed icon use their own icon, or ic_allapps when loadIcon
				// returns null.
				icon = new SoftReference<Drawable>(apps.get(i).loadIcon(pm)!=null?apps.get(i).loadIcon(pm):context.getResources().getDrawable(R.drawable.ic_allapps));
			}
			// The soft reference is dereferenced at once, so the PictureItem receives the drawable
			// built just above.
			PictureItem item = new PictureItem(apps.get(i).loadLabel(pm).toString(),icon.get());
			Log.i("i","itemInfoList.get(i).loadLabel(pm):"+apps.get(i).loadLabel(pm).toString());
			pictures.add(item);
		}
		
	}
	/**
	 * Returns the decoded file of the first currentThemeIcons entry whose class name matches and
	 * whose icon path exists, or null if none does. A NullPointerException while checking an entry
	 * stops the search and returns the default ic_launcher bitmap instead.
	 */
	private Bitmap findIconBitmapByClassName(String className){
		Bitmap iconBitmap = null;
		for(int i = 0;i<currentThemeIcons.size();i++){
			try{
				if(currentThemeIcons.get(i).getClassName().equals(className)&&new File(currentThemeIcons.get(i).getIconPath()).exists()){
					iconBitmap = BitmapFactory.decodeFile(currentThemeIcons.get(i).getIconPath());
				}else{
					continue;
				}
			}catch(NullPointerException e){
				iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
				break;
			}
			// Reached only after a match has been decoded, so the loop ends at the first match.
			break;
		}
		return iconBitmap;
	}
	/**
	 * Returns the iconRes of the first themeIcons entry with the given class name, or 0 when no
	 * entry matches.
	 */
	private int findIconIdByClassName(String className) {
		int resId = 0;
		for (int i = 0; i < themeIcons.size(); i++) {
			ThemeIconBean bean = themeIcons.get(i);
			if (bean.className.equals(className)) {
				resId = bean.iconRes;
				break;
			}
		}
		return resId;
	}
	@Override
	public int getCount() {
		return pictures != null ? pictures.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return pictures.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Ids are simply the positions.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Rows are recycled: a view is inflated only when none is passed in, and its child views
		// are cached in a ViewHolder tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.picture_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.title.setText(pictures.get(position).getTitle());
		holder.image.setImageDrawable(pictures.get(position).getIcon());
		// The checkbox takes neither focus nor clicks, so taps reach the row listener below, which
		// toggles it.
		holder.checkBox.setFocusable(false);
		holder.checkBox.setClickable(false);
		// Checked state is recomputed from AddDialog.choseInfos on every bind, so a recycled row
		// does not keep the previous app's tick.
		holder.checkBox.setChecked(AddDialog.choseInfos.contains(apps.get(position)));
		// The anonymous listener can only capture a final reference to the holder.
		final ViewHolder viewHolder = holder;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checked state follows AddDialog.choseInfos, which each bind reads back.
				if(viewHolder.checkBox.isChecked()){
					viewHolder.checkBox.setChecked(false);
					AddDialog.choseInfos.remove(apps.get(position));
				}else{
					// The cap depends on AddDialog.fromShortCut: it is maxVolume when that flag is
					// true and 16 otherwise. For example, with fromShortCut false and 16 apps
					// already chosen, the tap adds nothing and shows the 16-app toast.
					if((AddDialog.fromShortCut&&AddDialog.choseInfos.size()<maxVolume)||(AddDialog.choseInfos.size()<16&&!AddDialog.fromShortCut)){
						viewHolder.checkBox.setChecked(true);
						AddDialog.choseInfos.add(apps.get(position));
					}else if(AddDialog.choseInfos.size()==16&&!AddDialog.fromShortCut){
						Toast.makeText(context.getApplicationContext(), "最多只能选择16个应用!", Toast.LENGTH_SHORT).show();
					}else if(AddDialog.choseInfos.size()==maxVolume&&AddDialog.fromShortCut){
						Toast.makeText(context.getApplicationContext(), context.getString(R.string.toast_launcher_full_screen), Toast.LENGTH_SHORT).show();
					}
				}
				Log.i("i","AddDialog.choseInfos.size()="+AddDialog.choseInfos.size());
				Log.i("i","position====="+position);
				// Both counters refresh after every tap. numInfoTv shows the count over maxVolume,
				// while the folder counter is updated only when not from a shortcut and shows the
				// count over 16.
				numInfoTv.setText(AddDialog.choseInfos.size()+"/"+maxVolume);
				if(!AddDialog.fromShortCut){
					floderNumInfoTV.setText(AddDialog.choseInfos.size()+"/"+"16");
				}
			}
		});
		return convertView;
	}
	class ViewHolder {
		public TextView title;
		public ImageView image;
		public CheckBox checkBox;
	}
}

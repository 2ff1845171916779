/*
 * Backs a list or grid with one row per bitmap. It inflates R.layout.prepicitem only when no
 * recycled view is offered, and it caches the row's ImageView in a ViewHolder tag so reused rows
 * skip findViewById. getItem and getItemId both return the position itself, not the bitmap.
 */
package cn.com.synefen.desksettings;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.synefen.R;

import java.util.List;

public class PrepicAdapter extends BaseAdapter{
	
	private List<Bitmap> prepicList;
	Context mContext;
	/**
	 * The BackupPreview serves only as the Context used for inflating rows, and the picture list
	 * is kept by reference.
	 */
	public PrepicAdapter(BackupPreview backupPreview, List<Bitmap> pictures) {
		prepicList=pictures;
		this.mContext=backupPreview;
	}

	@Override
	public int getCount() {
		return prepicList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView == null){
		    holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate( R.layout.prepicitem ,null);				
			holder.imageView=(ImageView) convertView.findViewById( R.id.prepicitemi);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageView.setImageBitmap(prepicList.get(position));
		
		return convertView;
	}
	
	class ViewHolder{
		public ImageView imageView;
	}

}

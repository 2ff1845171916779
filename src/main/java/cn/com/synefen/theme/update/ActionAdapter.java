/*
 * Fills a list widget with one row per ThemePreview, showing the item's background color, preview
 * bitmap and name. getView inflates the row layout only when no recycled view is passed in, keeps
 * the row's child views in a ViewHolder stored as the view's tag, and reuses that holder when the
 * view comes back for another position.
 */
package cn.com.synefen.theme.update;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.synefen.R;

import java.util.List;

public class ActionAdapter extends BaseAdapter
{

    private Context mContext;
    /**
     * Held by reference, so each position given to getView indexes straight into this list.
     */
    private List<ThemePreview> actionList;

    public ActionAdapter(Context mContext, List<ThemePreview> actionList)
    {
        this.mContext = mContext;
        this.actionList = actionList;
    }

    @Override
    public int getCount()
    {
        return actionList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so a new one is inflated. Otherwise
        // the holder set as its tag is read back, which relies on every row having been created in
        // this branch.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.theme_update_action_item, null);
            holder.root = convertView.findViewById(R.id.theme_update_ation_item_root);
            holder.icon = (ImageView) convertView.findViewById(R.id.theme_update_ation_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.theme_update_ation_item_name);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        ThemePreview item = actionList.get(position);
        // The item's color is parsed as a color string such as "#FF3366"; a value Color.parseColor
        // cannot read throws IllegalArgumentException and the row is not drawn.
        holder.root.setBackgroundColor(Color.parseColor(item.getColor()));
        // Wrapping the bitmap with the app resources lets the drawable scale for the screen
        // density.
        holder.icon.setImageDrawable(new BitmapDrawable(mContext.getResources(), item.getPreview()));
        holder.name.setText(item.getName());
        return convertView;
    }

    class ViewHolder {
        public View root;
        public ImageView icon;
        public TextView name;
    }

}

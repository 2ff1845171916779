/*
 * Feeds a list of WallInfo entries to a list view, one WallItemView per row. getView reuses a
 * recycled row when one is given, restores the visibility and size that earlier binds may have
 * changed, then fills the texts. It picks the action label from the global CoopConfig.signStatus,
 * this adapter's signInState, and each entry's state, adType and requiredDays. Every bind attaches
 * fresh listeners that hold that row's entry and position.
 */
package com.dorvarex.escore.scorewall;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvarex.escore.sdk.CoopConfig;
import com.dorvarex.escore.sdk.c.ImageLoader;
import com.dorvarex.escore.sdk.widget.UiTexts;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;

public class WallAdapter extends BaseAdapter {
	private WallItemView itemView;
	/**
	 * When set through setWallInfos this is the caller's own list; WallDetailClickListener casts
	 * it to ArrayList, which the list created in addWallInfos is.
	 */
	List wallInfos = null;
	Context context;
	
	/**
	 * Zero selects the per-item action labels; any other value makes every row show its remaining
	 * sign-in count. The value is also passed to the detail screen.
	 */
	public int signInState;
	
	/**
	 * Starts at 0, so the first row counts as selected until setSelectedIndex is called; a new
	 * value shows only when rows are next bound, since the setter does not notify the list.
	 */
	private int selectedIndex;
	
	public List getWallInfos() {
		return wallInfos;
	}

	public void setSelectedIndex(int index){
		selectedIndex = index;
	}
	
	/**
	 * Appends to the current list, first creating an ArrayList if there is none; a null or empty
	 * argument leaves the contents unchanged but still ensures the list exists.
	 */
	public void addWallInfos(List wallInfos) {
		if (this.wallInfos == null) {
			this.wallInfos = new ArrayList();
		}
		if (wallInfos != null && wallInfos.size() > 0) {
			this.wallInfos.addAll(wallInfos);
		}

	}

	/**
	 * Stores the reference itself, so later changes to the caller's list appear here; passing null
	 * makes getCount return 0.
	 */
	public void setWallInfos(List wallInfos) {
		this.wallInfos = wallInfos;
	}

	public WallAdapter(Context context) {
		super();
		this.context = context;

	}

	public int getCount() {
		if (wallInfos == null) {
			return 0;
		} else {
			return wallInfos.size();
		}
	}

	public Object getItem(int p) {
		if (wallInfos.size() == 0) {
			return null;
		} else {
			return wallInfos.get(p);
		}

	}

	public long getItemId(int p) {
		return p;
	}

	public View getView(final int p, View convertView, ViewGroup parent) {
		// The row view is the WallItemView itself and is stored as its own tag, so a recycled
		// convertView casts straight back to the holder.
		itemView = null;
		if (convertView == null) {
			itemView = new WallItemView(context);
			convertView = itemView;
			convertView.setTag(itemView);
		} else {
			itemView = (WallItemView) convertView.getTag();
		}
		if(p==selectedIndex){
			// A TextView's marquee only scrolls while it is selected, so only the selected row's
			// long title moves.
			itemView.titleView.setSelected(true);
		}else{
			itemView.titleView.setSelected(false);
		}
		WallInfo wallInfo = (WallInfo) wallInfos.get(p);
		String countVal = "";
		// Joins leftSecond, a bar, and leftThird from its fourth character on, so leftThird must
		// be non-null and at least three characters long.
		countVal = wallInfo.general.leftSecond+"|"+(wallInfo.general.leftThird.substring(3));
		itemView.countView.setText(countVal);
		itemView.subtitleView
				.setText(wallInfo.general.desc == null ? "" : wallInfo.general.desc);
		itemView.titleView.setText(wallInfo.general.leftFirst == null ? "" : wallInfo.general.leftFirst);
		itemView.scoreView
				.setText(wallInfo.general.right == null ? "" : wallInfo.general.right);
		itemView.coinLabel
				.setText(wallInfo.general.scoreUnit == null ? "" : wallInfo.general.scoreUnit);
		ImageLoader.INSTANCE.displayImage(context, wallInfo.general.iconUrl,
				itemView.icon, 100, 100);
		// An earlier item may have hidden these views or enlarged the label on a recycled row, so
		// all four are made visible and the label goes back to 8 dip before any branch runs.
		itemView.scoreView.setVisibility(View.VISIBLE);
		itemView.coinLabel.setVisibility(View.VISIBLE);
		itemView.signInView.setVisibility(View.VISIBLE);
		itemView.coinIcon.setVisibility(View.VISIBLE);
		itemView.coinLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
		// With signStatus of 0, requiredDays 1 marks an item as finished. With a nonzero count, the
		// item offers sign-in while signStatus + 1 >= requiredDays; requiredDays -1 never offers it.
		if(CoopConfig.signStatus==0){
			
			if(wallInfo.requiredDays==1){
				itemView.scoreView.setVisibility(View.INVISIBLE);
				itemView.coinLabel.setVisibility(View.INVISIBLE);
			}
			// State 3 always shows the open label here, so an entry with requiredDays 1 and state
			// 3 has its score and unit hidden but still offers open.
			switch (wallInfo.state) {
			case 3:
				itemView.signInView.setText(UiTexts.openText);
				break;
			default:
				if(wallInfo.adType == 1){
					itemView.signInView
							.setText(UiTexts.openText);
				}else if(wallInfo.requiredDays==1){
					// GONE instead of INVISIBLE lets the finished label take the space of the
					// hidden score, text and icon.
					itemView.scoreView.setVisibility(View.GONE);
					itemView.coinLabel.setText(UiTexts.finishedText);
					itemView.coinLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					itemView.signInView.setVisibility(View.GONE);
					itemView.coinIcon.setVisibility(View.GONE);
				}else {
					itemView.signInView.setText(UiTexts.downloadText);
				}
				break;
			}
		}else{
			if(signInState==0){
				switch (wallInfo.state) {
				case 3:
					if (wallInfo.requiredDays != 0
							&& wallInfo.requiredDays != -1
							&& (CoopConfig.signStatus+1 >= wallInfo.requiredDays)) {
						itemView.signInView.setText("签到");
					} else {
						itemView.scoreView.setVisibility(View.GONE);
						itemView.coinLabel.setText(UiTexts.openText);
						itemView.coinLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						itemView.signInView.setVisibility(View.GONE);
						itemView.coinIcon.setVisibility(View.GONE);
					}
					break;
				default:
					if(wallInfo.adType == 1){
						itemView.signInView
								.setText(UiTexts.openText);
					}else{
						switch (wallInfo.requiredDays) {
						case 0:
							itemView.signInView
									.setText(UiTexts.downloadText);
							break;
	
						default: 
							// For example, signStatus 1 and requiredDays 3 give 2 < 3, so the row
							// shows the finished label; requiredDays 2 would give 2 >= 2 and offer
							// sign-in.
							if (CoopConfig.signStatus+1 >= wallInfo.requiredDays
									&& wallInfo.requiredDays != -1) {
								itemView.signInView.setText("签到");
							} else {
								itemView.scoreView.setVisibility(View.GONE);
								itemView.coinLabel.setText(UiTexts.finishedText);
								itemView.coinLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
								itemView.signInView.setVisibility(View.GONE);
								itemView.coinIcon.setVisibility(View.GONE);
								
							}
							break;
						}
					}
					
					break;
				}
			}else{
				itemView.scoreView.setVisibility(View.VISIBLE);
				itemView.coinLabel.setVisibility(View.VISIBLE);
				if (wallInfo.requiredDays != -1) {
					// The remaining count is signStatus + 1 - requiredDays. For example, a count of
					// 2 and requiredDays of 1 shows "可签到2次".
					itemView.signInView.setText("可签到"+(CoopConfig.signStatus+1 - wallInfo.requiredDays)+"次");
				} else {
					itemView.signInView.setText("打开");
				}
			}
			
		}
		// Listeners are rebuilt on every bind, so a recycled row never acts on the entry it showed
		// before.
		itemView.rightPanel
				.setOnClickListener(new WallItemClickListener(this,wallInfo));
		TextView titleView = itemView.titleView;
		itemView.rootRow.setOnLongClickListener(new TitleLongClickListener(this,titleView));
		itemView.rootRow
				.setOnClickListener(new WallDetailClickListener(this,wallInfo,p));

		return convertView;
	}

	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}

/*
 * Callback for a click on a list item, given its view and index.
 */
package com.dorvarex.escore.sdk.view;

import android.view.View;

/*
 * 列表的Item的点击事件接口
 */

public interface OnItemClickListener {
	public void onItemClick(View v, int index);
}

package cn.com.synefen.launcher;

import android.content.Context;
import android.widget.GridView;

/**
 * One page of the AddDialog pager: a grid of four columns with the given row spacing.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, int verticalSpacing) {
		super(context);
		setNumColumns(4);
		setVerticalSpacing(verticalSpacing);
		setSelector(android.R.color.transparent);
	}
}

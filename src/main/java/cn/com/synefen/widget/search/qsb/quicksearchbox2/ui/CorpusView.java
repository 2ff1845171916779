package cn.com.synefen.widget.search.qsb.quicksearchbox2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of a corpus grid or list item.
 */
public class CorpusView extends RelativeLayout {

	/**
	 * The XML constructor, which layout inflation calls.
	 */
	public CorpusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

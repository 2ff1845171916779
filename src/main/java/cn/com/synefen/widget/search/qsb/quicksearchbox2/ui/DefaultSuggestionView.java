package cn.com.synefen.widget.search.qsb.quicksearchbox2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.synefen.R;
import cn.com.synefen.widget.search.qsb.quicksearchbox2.Suggestion;

/**
 * Suggestion row with an icon and a text line; a suggestion without an icon keeps the layout's.
 */
public class DefaultSuggestionView extends LinearLayout implements SuggestionView {

	public DefaultSuggestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * position is unused. The row's layout must contain text1 and icon1.
	 */
	public void bindAsSuggestion(Suggestion suggestion, int position) {
		((TextView) findViewById(R.id.text1)).setText(suggestion.getText1());
		if (suggestion.getIcon() != null) {
			((ImageView) findViewById(R.id.icon1)).setImageDrawable(suggestion.getIcon());
		}
	}
}

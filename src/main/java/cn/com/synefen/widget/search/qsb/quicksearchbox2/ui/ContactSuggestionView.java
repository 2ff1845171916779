package cn.com.synefen.widget.search.qsb.quicksearchbox2.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Suggestion row of a contact (layout contact_suggestion).
 */
public class ContactSuggestionView extends DefaultSuggestionView {

	/**
	 * Adds nothing to DefaultSuggestionView; its layout gives the look.
	 */
	public ContactSuggestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Picks and supplies the view for a suggestion. Suggestions whose intent data starts with the
 * contacts lookup URI get the contact view type, and all others get the default one. getView then
 * reuses a recycled view of the same class or inflates the layout for that type.
 */
package cn.com.synefen.widget.search.qsb.quicksearchbox2.ui;

import android.content.Context;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.synefen.R;
import cn.com.synefen.widget.search.qsb.quicksearchbox2.Suggestion;

/**
 * Creates or recycles suggestion views.
 */
public class SuggestionsViewImpl implements SuggestionsView {

	private final Context mContext;

	/**
	 * Indexed by view type: entry 0 is the default view and entry 1 the contact view. LAYOUT_IDS
	 * must keep the same order, and each layout's root must be the matching class.
	 */
	private static final Class<?>[] SUGGESTION_VIEW_CLASSES = new Class<?>[] {
			DefaultSuggestionView.class, ContactSuggestionView.class };
	private static final int[] LAYOUT_IDS = new int[] { R.layout.suggestion,
			R.layout.contact_suggestion };

	private static final String CONTACT_URI_PREFIX = ContactsContract.Contacts.CONTENT_LOOKUP_URI
			.toString();

	public SuggestionsViewImpl(Context context) {
		mContext = context;
	}

	protected LayoutInflater getLayoutInflater() {
		return (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getViewTypeCount() {
		return SUGGESTION_VIEW_CLASSES.length;
	}

	public int getItemViewType(Suggestion suggestion) {
		return isContactSuggestion(suggestion) ? 1 : 0;
	}

	public SuggestionView getView(int viewType, View convertView,
			ViewGroup parent) {
		// if we have a recyclable view and it is of the right type, use it
		if (convertView != null
				&& convertView.getClass().equals(SUGGESTION_VIEW_CLASSES[viewType])) {
			return (SuggestionView) convertView;
		}

		// Create a new view
		int layoutId = LAYOUT_IDS[viewType];
		// Reached when convertView is null or of another exact class; a subclass of the expected
		// class does not count as a match.
		return (SuggestionView) getLayoutInflater().inflate(layoutId, parent,
				false);
	}

	private boolean isContactSuggestion(Suggestion suggestion) {
		final String intentData = suggestion.getIntentData();
		// Null intent data counts as not a contact, giving view type 0.
		return intentData != null && intentData.startsWith(CONTACT_URI_PREFIX);
	}

}

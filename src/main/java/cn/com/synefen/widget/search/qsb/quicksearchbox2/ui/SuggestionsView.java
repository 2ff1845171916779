package cn.com.synefen.widget.search.qsb.quicksearchbox2.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.com.synefen.widget.search.qsb.quicksearchbox2.Suggestion;

/**
 * getItemViewType must return values from 0 to getViewTypeCount() - 1. Implementations use the
 * type as an array index, and list adapters require that range.
 */
public interface SuggestionsView {

	/**
	 * Gets the number of types of suggestion views.
	 */
	public int getViewTypeCount();

	/**
	 * Gets the view type of a suggestion.
	 */
	public int getItemViewType(Suggestion suggestion);

	/**
	 * Gets or creates a suggestion view.
	 * 
	 * @param viewType
	 *            The view type of the suggestion.
	 * @param convertView
	 *            An old view that may be recycled.
	 * @param parent
	 *            The view of the parent suggestion list.
	 * @return A suggestion view.
	 */
	public SuggestionView getView(int viewType, View convertView, ViewGroup parent);

}

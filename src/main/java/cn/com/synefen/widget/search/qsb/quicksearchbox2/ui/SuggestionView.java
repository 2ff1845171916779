package cn.com.synefen.widget.search.qsb.quicksearchbox2.ui;

import cn.com.synefen.widget.search.qsb.quicksearchbox2.Suggestion;

/**
 * View of a suggestion in a suggestion list.
 */
public interface SuggestionView {

	/**
	 * Binds a suggestion to this view.
	 * 
	 * @param suggestion
	 *            The suggestion to bind to.
	 * @param position
	 *            The position of the suggestion in the suggestion list.
	 */
	public void bindAsSuggestion(Suggestion suggestion, int position);

}

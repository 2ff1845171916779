package cn.com.synefen.widget.search.qsb.quicksearchbox2.ui;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

/**
 * The corpus the search covers: its label, its icon and its item views.
 */
public interface SuggestionsHelper {

	/**
	 * Item views for the grid and list forms of the corpus.
	 */
	CorpusView createGridView(ViewGroup parent);

	CorpusView createListView(ViewGroup parent);

	/**
	 * QuickSearchBox shows the label as the box's hint and the icon beside it.
	 */
	String getLabel();

	Drawable getIcon();
}

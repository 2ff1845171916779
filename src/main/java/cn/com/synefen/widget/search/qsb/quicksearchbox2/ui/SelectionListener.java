package cn.com.synefen.widget.search.qsb.quicksearchbox2.ui;

/**
 * Listener that is notified when the selected suggestion changes.
 */
public interface SelectionListener {

	void onSelectionChanged(int position);

	/**
	 * Called instead of onSelectionChanged when no suggestion remains selected.
	 */
	void onSelectionCleared();
}

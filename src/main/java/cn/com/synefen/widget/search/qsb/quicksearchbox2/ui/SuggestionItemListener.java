/*
 * Reports clicks and long clicks on a suggestion by its list position.
 */
package cn.com.synefen.widget.search.qsb.quicksearchbox2.ui;

public interface SuggestionItemListener {

	public void onItemClick(int position);

	public boolean onItemLongClick(int position);

}

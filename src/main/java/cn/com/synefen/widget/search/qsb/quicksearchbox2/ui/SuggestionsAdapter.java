package cn.com.synefen.widget.search.qsb.quicksearchbox2.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.synefen.widget.search.qsb.quicksearchbox2.Suggestion;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of suggestions; the views come from a SuggestionsView by view type.
 */
public class SuggestionsAdapter extends BaseAdapter {

	private final SuggestionsView mSuggestionsView;
	private List<Suggestion> mSuggestions = new ArrayList<Suggestion>();

	public SuggestionsAdapter(SuggestionsView suggestionsView) {
		mSuggestionsView = suggestionsView;
	}

	/**
	 * Keeps the given list itself, not a copy; a null list makes getCount throw.
	 */
	public void setSuggestions(List<Suggestion> suggestions) {
		mSuggestions = suggestions;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mSuggestions.size();
	}

	public Suggestion getItem(int position) {
		return mSuggestions.get(position);
	}

	/**
	 * Ids are positions, so they are not stable across updates.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return mSuggestionsView.getViewTypeCount();
	}

	/**
	 * Must stay below getViewTypeCount, or ListView recycling breaks.
	 */
	@Override
	public int getItemViewType(int position) {
		return mSuggestionsView.getItemViewType(getItem(position));
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView passes a convertView only from a row of the same type, so it can be reused.
		SuggestionView view = mSuggestionsView.getView(getItemViewType(position), convertView, parent);
		view.bindAsSuggestion(getItem(position), position);
		// The SuggestionsView must return objects that are Views.
		return (View) view;
	}
}

/*
 * Supplies the global corpus entry: it inflates that entry's grid or list view from layout
 * resources and reads its label and icon from the context's resources.
 */
package cn.com.synefen.widget.search.qsb.quicksearchbox2.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.com.synefen.R;

public class SuggestionsHelperImpl implements SuggestionsHelper {

	private final Context mContext;

	public SuggestionsHelperImpl(Context context) {
		mContext = context;
	}

	protected LayoutInflater getLayoutInflater() {
		return (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public CorpusView createGridView(ViewGroup parent) {
		return inflateCorpusView(R.layout.corpus_grid_item, parent);
	}

	@Override
	public CorpusView createListView(ViewGroup parent) {
		return inflateCorpusView(R.layout.corpus_list_item, parent);
	}

	/**
	 * Inflates with attachToRoot false, so parent only supplies layout parameters and the caller
	 * must add the view. The layout's root must be a CorpusView or the cast throws.
	 */
	protected CorpusView inflateCorpusView(int layoutId, ViewGroup parent) {
		return (CorpusView) getLayoutInflater().inflate(layoutId, parent,
				false);
	}

	@Override
	public String getLabel() {
		return mContext.getString(R.string.corpus_label_global);
	}

	private int getIconResId() {
		return R.drawable.qsb_search_icon;
	}

	@Override
	public Drawable getIcon() {
		return mContext.getResources().getDrawable(getIconResId());
	}

}

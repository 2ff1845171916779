/*
 * Concrete host whose adapter-change and view-binding hooks do nothing, so setting an adapter only
 * moves the data observer.
 */
package cn.com.synefen.widget.search.qsb.quicksearchbox2.ui;

import android.content.Context;
import android.view.ViewGroup;

public class SuggestionsAdapterHostImpl extends SuggestionsAdapterHost {

	public SuggestionsAdapterHostImpl(Context context) {
		super(context);
	}

	@Override
	protected void onAdapterChanged() {
	}

	@Override
	public void bindView(ViewGroup parent) {
	}

}

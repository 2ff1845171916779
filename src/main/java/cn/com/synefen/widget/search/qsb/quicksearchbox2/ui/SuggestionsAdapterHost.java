/*
 * Ties a SuggestionsAdapter to a host that rebuilds its view through onAdapterChanged. That hook
 * runs both when a different adapter is set and when the current adapter reports changed or
 * invalidated data.
 */
package cn.com.synefen.widget.search.qsb.quicksearchbox2.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.ViewGroup;

/**
 * Host for a SuggestionsAdapter.
 */
public abstract class SuggestionsAdapterHost {

	private SuggestionsAdapter mAdapter;

	private final DataSetObserver mObserver = new AdapterDataObserver();

	private final Context mContext;

	public SuggestionsAdapterHost(Context context) {
		mContext = context;
	}

	/**
	 * Only a real change of adapter does anything: the single observer moves from the old adapter
	 * to the new one, so the old adapter stops notifying this host. Passing null just detaches.
	 */
	public void setAdapter(SuggestionsAdapter adapter) {
		if (mAdapter != adapter) {
			if (mAdapter != null) {
				mAdapter.unregisterDataSetObserver(mObserver);
			}
			mAdapter = adapter;
			if (mAdapter != null) {
				mAdapter.registerDataSetObserver(mObserver);
			}
			onAdapterChanged();
		}
	}
	
	private class AdapterDataObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			onAdapterChanged();
		}

		@Override
		public void onInvalidated() {
			onAdapterChanged();
		}
	}

	/**
	 * Called when the adapter changes, or its underlying data changes.
	 */
	protected abstract void onAdapterChanged();

	public abstract void bindView(ViewGroup parent);

}

/*
 * When the adapter changes, looks for the adapter item that equals the child view at the list's
 * anchor position. It stores that item's index as selectedPosition and then refreshes the
 * selection. If there is no child there or no match, selectedPosition keeps its old value;
 * invalidation is ignored.
 */
package com.dorvarex.escore.sdk.view;

import android.database.DataSetObserver;
import android.view.View;

class SelectionObserver extends DataSetObserver {
    SelectionObserver(SelectableListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        View view = listView.getChildAt(listView.anchorPosition);
        if(view != null) {
            for(int index = 0; index < listView.adapter.getCount(); index++) {
                if(view.equals(listView.adapter.getItem(index))) {
                    listView.selectedPosition = index;
                    break;
                }
            }
        }
        listView.refreshSelection();
    }

    @Override
    public void onInvalidated() {

    }

    final SelectableListView listView;
}

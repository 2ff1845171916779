/*
 * Keeps the page-indicator dots of an AppDetailView in step with the clicked item. On a click at a
 * new index, it resets the old dot to the normal bitmap, marks the new dot selected and stores the
 * index. Clicking the current index does nothing.
 */
package com.dorvarex.escore.sdk.view;

import android.view.View;

import com.dorvarex.escore.sdk.graphics.DotBitmaps;

class GallerySelectListener implements OnItemClickListener {

    GallerySelectListener(AppDetailView gallery) {
        this.gallery = gallery;

    }

    @Override
    public void onItemClick(View view, int index) {
        if (gallery.mCurrIndex != index) {
            gallery.dotViewsList.get(gallery.mCurrIndex).setImageBitmap(DotBitmaps.normal(gallery.getContext()));
            gallery.dotViewsList.get(index).setImageBitmap(DotBitmaps.selected(gallery.getContext()));
            gallery.mCurrIndex = index;
        }
    }

    final AppDetailView gallery;
}

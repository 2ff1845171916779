package com.dorvarex.escore.sdk.view;

import android.view.View;
import android.widget.ImageView;

import com.dorvarex.escore.sdk.graphics.DotImages;

/**
 * Keeps exactly one dot highlighted: the old index is reset before the new one is marked.
 */
class GallerySelectListener implements OnItemClickListener {

    GallerySelectListener(AppDetailView gallery) {
        this.gallery = gallery;

    }

    @Override
    public void onItemClick(View view, int index) {
        // Reselecting the current item is a no-op, which avoids redrawing both dots with the same
        // index.
        if (gallery.currentIndex != index) {
            ((ImageView) gallery.dotViews.get(gallery.currentIndex)).setImageBitmap(DotImages.normalDot(gallery.getContext()));
            ((ImageView) gallery.dotViews.get(index)).setImageBitmap(DotImages.selectedDot(gallery.getContext()));
            gallery.currentIndex = index;
        }
    }

    final AppDetailView gallery;
}

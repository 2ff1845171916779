/*
 * Handles, on the main thread, the result DetailLoader posts. Message 0 builds an AppDetailView
 * from the fetched adInfo, replaces the loading view, adds the button bar to the root frame and
 * sets loaded. Message 1 shows a server-busy toast and closes the activity.
 */
package com.dorvarex.escore.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvarex.escore.sdk.util.Logger;
import com.dorvarex.escore.sdk.widget.UiTexts;

class DetailHandler extends Handler {
    DetailHandler(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            // Codes match DetailLoader: 0 means adInfo was fetched, 1 means the fetch returned
            // null; other codes are ignored.
            switch(message.what) {
                case 0:
                    activity.wallView = new AppDetailView(activity, activity.wallInfos, activity.wallInfo, activity.adInfo, activity.adInfo.screenshots, activity.adType);
                    activity.wallView.setVerticalScrollBarEnabled(false);
                    activity.wallView.setHorizontalScrollBarEnabled(false);
                    activity.contentContainer.removeAllViews();
                    activity.contentContainer.addView(activity.wallView);
                    // The button bar goes into the FrameLayout root, not the content container, so
                    // it overlays the content.
                    activity.rootLayout.addView(activity.wallView.createButtonBar());
                    activity.loaded = true;
                    break;
                case 1:
                    Toast.makeText(activity, UiTexts.serverBusyText, Toast.LENGTH_SHORT).show();
                    activity.finish();
                    break;
            }
        } catch (Exception exc) {
            Logger.log("[ERR]", exc.getLocalizedMessage(), exc);
        }
        super.handleMessage(message);
    }

    final DetailActivity activity;
}

/*
 * A background task that fetches details for the entry's id and signals DetailActivity's handler.
 * It sends 0 when a result came back and 1 when the result was null.
 */
package com.dorvarex.escore.sdk.view;

import com.dorvarex.escore.sdk.download.ServerRequests;

class DetailLoader implements Runnable {
    final DetailActivity activity;

    DetailLoader(DetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.adInfo = ServerRequests.getAdDetail(activity, activity.wallInfo.id);
        if(activity.adInfo != null) {
            activity.handler.sendEmptyMessage(0);
        } else {
            activity.handler.sendEmptyMessage(1);
        }
    }
}

/*
 * Runs one score request against the shared ScoreManager: in refresh mode it fetches the current
 * score, otherwise it consumes the given points, and in both cases it registers the given callback
 * as the matching listener just before sending.
 */
package com.dorvarex.escore.scorewall;

import android.content.Context;

import com.dorvarex.escore.sdk.download.ScoreManager;
import com.dorvarex.escore.sdk.widget.ScoreCallback;

class ScoreUpdateRunnable implements Runnable {

    final WallManager owner;
    private boolean refresh;
    private int points = 0;
    private ScoreCallback callback;
    private Context context;

    public ScoreUpdateRunnable(WallManager nativeScoreWall,
                               ScoreCallback callback, Context context, boolean refresh,
                               int points) {
        owner = nativeScoreWall;
        this.refresh = refresh;
        this.points = points;
        this.callback = callback;
        this.context = context;
    }

    public void run() {
        if (refresh) {
            // The listener is set before the request so the reply reaches this callback; because
            // ScoreManager is one shared instance, a later runnable of the same mode replaces it.
            ScoreManager.getInstance().setGetScoreListener(callback);
            ScoreManager.getInstance().getScoreFromServer(context);
        } else {
            ScoreManager.getInstance().setConsumeScoreListener(callback);
            // points is read only here; refresh mode ignores it, which is why QueryScoreCallback
            // passes 0.
            ScoreManager.getInstance().consumeScoreFromServer(context, points);
        }

    }

}

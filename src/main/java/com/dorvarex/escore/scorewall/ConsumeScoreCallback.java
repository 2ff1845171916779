/*
 * Turns a successful first score step into a consume request: on success it starts a thread
 * running ScoreUpdateRunnable in consume mode with the stored point count and the caller's
 * callback, and on failure it reports a fixed consume-failure result to that callback.
 */
package com.dorvarex.escore.scorewall;

import android.content.Context;

import com.dorvarex.escore.sdk.widget.ScoreCallback;

/**
 * 消耗积分的回调
 */
class ConsumeScoreCallback implements ScoreCallback {
    final WallManager owner;
    private final ScoreCallback callback;
    private final Context context;
    private final int points;

    ConsumeScoreCallback(WallManager nativeScoreWall, ScoreCallback callback,
                        Context context, int consumePoint) {
        owner = nativeScoreWall;
        this.callback = callback;
        this.context = context;
        points = consumePoint;
    }

    @Override
    public void updateScoreFailed(int requestCode, int resultCode,
                                  String message) {
        if (callback != null) {
            // The incoming codes and message are dropped; the caller always gets request code 2
            // and result code 400, unlike the code 1 that QueryScoreCallback sends.
            callback.updateScoreFailed(2, 400, "\u6d88\u8017\u5931\u8d25!");
        }
    }

    @Override
    public void updateScoreSuccess(int requestCode, int resultCode, int score,
                                   String message) {
        // The consume request runs on its own new thread, and the score and message passed to this
        // success call are not used.
        Thread loadThread = new Thread(new ScoreUpdateRunnable(owner,
                callback, context, false, points));
        loadThread.start();
    }
}

/*
 * Turns a successful first score step into a score query: on success it starts a thread running
 * ScoreUpdateRunnable in refresh mode with zero points, and on failure it reports a fixed
 * query-failure result to the caller's callback.
 */
package com.dorvarex.escore.scorewall;

import android.content.Context;

import com.dorvarex.escore.sdk.widget.ScoreCallback;

/**
 * 查询积分的回调
 */
class QueryScoreCallback implements ScoreCallback {
    final WallManager scoreWall;
    private final ScoreCallback callback;
    private final Context context;

    QueryScoreCallback(WallManager nativeScoreWall, ScoreCallback callback,
                       Context context) {
        scoreWall = nativeScoreWall;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void updateScoreFailed(int requestCode, int resultCode,
                                  String message) {
        if (callback != null) {
            // The incoming codes and message are ignored; the caller gets request code 1 and
            // result code 400, against code 2 from ConsumeScoreCallback.
            callback.updateScoreFailed(1, 400, "\u67e5\u8be2\u5931\u8d25!");
        }
    }

    @Override
    public void updateScoreSuccess(int requestCode, int resultCode, int score,
                                   String message) {
        Thread loadThread = new Thread(new ScoreUpdateRunnable(scoreWall,
                callback, context, true, 0));
        loadThread.start();
    }
}

/*
 * Opens the score description dialog from the footer bar, then notifies the layout's
 * footerListener when one is set, reading the field at click time so a listener set later still
 * gets the tap.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

class ScoreInfoClickListener implements OnClickListener {
    final ScoreWallLayout scoreWall;
    private final Activity activity;

    ScoreInfoClickListener(ScoreWallLayout scoreWall, Activity activity) {
        this.scoreWall = scoreWall;
        this.activity = activity;
    }

    public void onClick(View v) {
        ScoreDialogHelper.getInstance().showScoreDescription(activity);
        if (scoreWall.footerListener != null) {
            scoreWall.footerListener.onScoreInfoClicked(v);
        }

    }
}

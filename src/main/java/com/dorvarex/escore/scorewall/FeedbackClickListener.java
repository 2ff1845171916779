/*
 * Opens the feedback dialog from the footer bar, then tells the layout's footerListener if one is
 * set, reading that field at click time so a listener set after the layout was built still gets
 * the tap.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorvarex.escore.sdk.widget.WallInfo;

class FeedbackClickListener implements OnClickListener {
    final ScoreWallLayout scoreWall;
    private final Activity activity;

    FeedbackClickListener(ScoreWallLayout scoreWall, Activity activity) {
        this.scoreWall = scoreWall;
        this.activity = activity;
    }

    public void onClick(View v) {
        ScoreDialogHelper.getInstance().showFeedbackDialog(activity,
                new WallInfo());
        if (scoreWall.footerListener != null) {
            scoreWall.footerListener.onFeedbackClicked(v);
        }
    }
}

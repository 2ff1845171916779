/*
 * Handles taps on the earn tab built by ScoreWallLayout, sharing that layout's signInSelected flag
 * with SignInTabClickListener so that ShowWallActivity is asked to switch only on a real change of
 * tab.
 */
package com.dorvarex.escore.scorewall;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Restyles both tabs and notifies wallTabListener on every click. The activity tab switches to 0
 * only when sign-in was selected.
 */
class EarnTabClickListener implements OnClickListener {
    final ScoreWallLayout scoreWall;
    private final TextView selectedTitle;
    private final TextView otherTitle;
    private final LinearLayout selectedBackground;
    private final LinearLayout otherBackground;

    EarnTabClickListener(ScoreWallLayout scoreWall, TextView selectedTitle, TextView otherTitle,
                        LinearLayout selectedBackground, LinearLayout otherBackground) {
        this.scoreWall = scoreWall;
        this.selectedTitle = selectedTitle;
        this.otherTitle = otherTitle;
        this.selectedBackground = selectedBackground;
        this.otherBackground = otherBackground;
    }

    public void onClick(View v) {
        // These colours are the same values ScoreWallLayout uses when it first draws the earn and
        // sign-in tabs, so a tap here restores the starting look.
        selectedTitle.setTextColor(Color.rgb(255, 255, 255));
        otherTitle.setTextColor(Color.rgb(168, 173, 179));
        selectedBackground.setBackgroundColor(Color.rgb(39, 42, 47));
        otherBackground.setBackgroundColor(Color.rgb(61, 66, 74));
        // The outside listener hears the tap before any tab switch, and a null listener is
        // skipped.
        if (scoreWall.wallTabListener != null) {
            scoreWall.wallTabListener.onEarnTabClicked(v);
        }

        // signInSelected starts false, so tapping this tab first or twice in a row only restyles;
        // tab 0 is loaded only after a sign-in tap has set the flag.
        if (scoreWall.signInSelected) {
            ShowWallActivity.getInstance().switchTab(0);
            // currentTab is static and read by WallScrollListener to choose which page count
            // limits loading.
            ShowWallActivity.currentTab = 0;
            scoreWall.signInSelected = false;
        }
    }
}

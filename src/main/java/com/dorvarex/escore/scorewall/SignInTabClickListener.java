/*
 * Handles taps on the sign-in tab, sharing the layout's signInSelected flag with
 * EarnTabClickListener so that repeated taps on this tab switch ShowWallActivity only once.
 */
package com.dorvarex.escore.scorewall;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Restyles both tabs and notifies wallTabListener on every click. The activity tab switches to 1
 * only when sign-in was not already selected.
 */
class SignInTabClickListener implements OnClickListener {
    final ScoreWallLayout scoreWall;
    private final TextView selectedTitle;
    private final TextView otherTitle;
    private final LinearLayout selectedBackground;
    private final LinearLayout otherBackground;

    SignInTabClickListener(ScoreWallLayout scoreWallLayout, TextView selectedTitle, TextView otherTitle,
                          LinearLayout selectedBackground, LinearLayout otherBackground) {
        scoreWall = scoreWallLayout;
        this.selectedTitle = selectedTitle;
        this.otherTitle = otherTitle;
        this.selectedBackground = selectedBackground;
        this.otherBackground = otherBackground;
    }

    public void onClick(View v) {
        // It is built with the sign-in views as selected, so a tap gives them the white text and
        // dark background the earn tab starts with and greys out the earn tab.
        selectedTitle.setTextColor(Color.rgb(255, 255, 255));
        otherTitle.setTextColor(Color.rgb(168, 173, 179));
        selectedBackground.setBackgroundColor(Color.rgb(39, 42, 47));
        otherBackground.setBackgroundColor(Color.rgb(61, 66, 74));
        if (scoreWall.wallTabListener != null) {
            scoreWall.wallTabListener.onSignInTabClicked(v);
        }

        // The flag starts false, so the first tap switches to tab 1 and sets it; later taps only
        // restyle until an earn tap clears it.
        if (!scoreWall.signInSelected) {
            ShowWallActivity.getInstance().switchTab(1);
            // Setting currentTab makes WallScrollListener check tab1PageCount when paging.
            ShowWallActivity.currentTab = 1;
            scoreWall.signInSelected = true;
        }
    }
}

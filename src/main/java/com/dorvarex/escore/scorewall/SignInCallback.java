/*
 * Handles the result of a score update for sign-in ads: on success it reloads the list for
 * signInType into the activity's signAds, and when that list has entries it sends message 4,
 * carrying signInType under the isSignIn key, to ShowWallActivity's handler; on failure it sends
 * message 5.
 */
package com.dorvarex.escore.scorewall;

import android.os.Bundle;
import android.os.Message;

import com.dorvarex.escore.sdk.widget.ScoreCallback;

class SignInCallback implements ScoreCallback {
	private final int signInType;

	final SignAdLoader outer;

	SignInCallback(SignAdLoader outer, int signInType) {
		this.outer = outer;
		this.signInType = signInType;
	}

	public void updateScoreSuccess(int arg0, int arg1, int arg2, String arg3) {
		outer.activity.signAds = outer.activity.fetchAdList(
				ShowWallActivity.instance, ShowWallActivity.pageNo,
				0, 1, signInType);

		if (outer.activity.signAds != null
				&& outer.activity.signAds.size() > 0) {
			Message msg = Message.obtain();
			msg.what = 4;
			Bundle bundle = new Bundle();
			bundle.putInt("isSignIn", signInType);
			msg.setData(bundle);
			ShowWallActivity.instance.handler.sendMessage(msg);
		}
	}

	public void updateScoreFailed(int arg0, int arg1, String arg2) {
		ShowWallActivity.instance.handler.sendEmptyMessage(5);
	}
}

// Stand-in for the LiMei (immob) ad SDK's wall listener; the SDK itself is an outside ad service.
package cn.immob.sdk;

import android.app.Activity;

public interface LMAdListener {
    void onDismissScreen(ImmobView immobView);

    void onFailedToReceiveAd(ImmobView immobView, int enumCode);

    void onLeaveApplication(ImmobView immobView);

    void onPresentScreen(ImmobView immobView);

    void onAdReceived(ImmobView immobView);

    void getPoints(Activity activity, String keyconfig);
}

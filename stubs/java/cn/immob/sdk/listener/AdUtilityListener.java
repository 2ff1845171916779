// Stand-in for the LiMei (immob) ad SDK's score listener; the SDK itself is an outside ad service.
package cn.immob.sdk.listener;

public interface AdUtilityListener {
    void onReceiveScore(int type, int score);

    void onReceiveScoreFailed(int type, int enumCode);
}

// Stand-in for the LiMei (immob) ad SDK's score service: an outside ad service, so the points each key
// has earned are kept on the device (preferences "immob_score", key -> points).
package cn.immob.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import cn.immob.sdk.listener.AdUtilityListener;

public class AdUtility {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("immob_score", Context.MODE_PRIVATE);
    }

    public static void getScore(String key, Context context, AdUtilityListener listener, Object unused) {
        listener.onReceiveScore(1, prefs(context).getInt(key, 0));
    }

    public static void reducScore(String key, Context context, AdUtilityListener listener, int score, Object unused) {
        int points = prefs(context).getInt(key, 0);
        if (score > points) {
            listener.onReceiveScoreFailed(2, 1);
            return;
        }
        prefs(context).edit().putInt(key, points - score).commit();
        listener.onReceiveScore(2, points - score);
    }
}

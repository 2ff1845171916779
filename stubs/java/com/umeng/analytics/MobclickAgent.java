// Stand-in for the analytics SDK's MobclickAgent (session resume/pause of each screen).
// Analytics is an outside service: this keeps the calls it got and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    public static final List<String> calls = new ArrayList<String>();

    public static void onResume(Context context) {
        calls.add("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        calls.add("pause " + context.getClass().getName());
    }
}

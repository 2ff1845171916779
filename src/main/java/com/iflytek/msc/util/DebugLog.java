package com.iflytek.msc.util;

import android.util.Log;

/** The engine's debug log. */
public class DebugLog {
    private static final String TAG = "MSC";

    /**
     * Debug level under the tag MSC.
     */
    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}

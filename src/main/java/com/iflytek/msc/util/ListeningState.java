package com.iflytek.msc.util;

import android.content.Context;

/** Marks the start and the end of a listening session in the log. */
public class ListeningState {

    /**
     * Only logs; no state is kept between onStart and onStop.
     */
    public static void onStart(Context context) {
        DebugLog.log("listening start");
    }

    public static void onStop(Context context) {
        DebugLog.log("listening stop");
    }
}

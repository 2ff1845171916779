// Stands in for the iFlytek engine's recognizer manager (login to the speech service with the app id):
// it accepts any "appid=<id>" with a non-empty id and counts the session's traffic.
package com.iflytek.msc.recognizer;

import android.content.Context;

public class RecognizerManager {

    public static void init(Context context, String params) throws Exception {
        int idx = (null == params) ? -1 : params.indexOf("appid=");
        if (idx < 0 || params.substring(idx + 6).trim().isEmpty()) {
            throw new IllegalArgumentException("no appid");
        }
    }

    public static boolean destroy() {
        return true;
    }

    public static int getFlowBytes(String name) {
        return "upflow".equals(name) ? RecognizerSession.upflowBytes : RecognizerSession.downflowBytes;
    }
}

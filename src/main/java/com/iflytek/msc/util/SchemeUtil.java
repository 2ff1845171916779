package com.iflytek.msc.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a URI the engine returned with a result. */
public class SchemeUtil {

    public static void openScheme(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK is required when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A missing handler for the URI is only logged.
            context.startActivity(intent);
        } catch (Exception e) {
            DebugLog.log("openScheme failed: " + e);
        }
    }
}

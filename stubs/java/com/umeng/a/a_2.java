// Stand-in for the analytics SDK's obfuscated session class (resume/pause calls of every screen).
// Analytics is an outside service: this keeps the calls it got and sends nothing.
package com.umeng.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public static final List<String> calls = new ArrayList<String>();

    /** Called in onPause. */
    public static void a(Context context) {
        calls.add("pause " + context.getClass().getName());
    }

    /** Called in onResume. */
    public static void b(Context context) {
        calls.add("resume " + context.getClass().getName());
    }
}

package com.dorvarex.escore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvarex.escore.init.AppSetup;
import com.dorvarex.escore.init.InitEngine;
import com.dorvarex.escore.sdk.CoopConfig;
import com.dorvarex.escore.sdk.widget.ScoreCallback;
import com.dorvarex.escore.stub.EscoreServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Host side of the score-wall tests: a fresh device for each test, waiting, and a recording callback. */
public final class TestHost {
    private TestHost() {
    }

    /** The device's part (stand-ins, SD card, permissions); the SDK's process state starts empty, as in a new process. */
    public static EscoreServer prepare() throws Exception {
        // an SDK init thread left by the previous test (it uploads the app list after its callback) ends first
        long end = System.currentTimeMillis() + 30000;
        // Init threads are found by stack frames in the init package; after 30 s setup goes on
        // anyway.
        while (initRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        cn.com.synefen.StartApp.prepareHost();
        // These statics outlive a test in the same JVM; resetting them starts the SDK as in a new
        // process.
        CoopConfig.appId = "";
        CoopConfig.signStatus = 0;
        CoopConfig.isSign = 0;
        CoopConfig.wallInfo = null;
        AppSetup.entryCache = null;
        InitEngine.getInstance().stop();
        // The private static flag is reachable only by reflection and is set back to false as in a
        // fresh process.
        java.lang.reflect.Field registered = InitEngine.class.getDeclaredField("registered");
        registered.setAccessible(true);
        registered.set(null, false);
        // Started last, so every test gets a running server even if the previous one stopped it.
        return EscoreServer.start();
    }

    private static boolean initRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.dorvarex.escore.init.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the wall as the app does (WallManager.showWall) and waits until its first load is over. */
    public static android.app.Activity openWall(ScoreCallback cb) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.dorvarex.escore.scorewall.WallManager.getInstance(app).showWall(cb);
        android.content.Intent intent = shadowOf(app).getNextStartedActivity();
        final android.app.Activity wall = org.robolectric.Robolectric.buildActivity(
                com.dorvarex.escore.scorewall.ShowWallActivity.class, intent).setup().get();
        // Stops waiting once the first load is over or the wall has already closed on an error.
        waitFor(() -> wall.isFinishing() || !com.dorvarex.escore.scorewall.ShowWallActivity.loading);
        return wall;
    }

    /** The views of a class under root, in tree order. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> find(android.view.View root, Class<T> type) {
        // Pre-order: a parent comes before its children.
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(find(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /** Idles the main looper until the condition holds (30 s at most: the test machines are shared). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked after each idle and before the deadline, so one that already
        // holds returns with no sleep.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** A ScoreCallback that records each call as "ok type score change unit" or "failed type code message". */
    public static class Calls implements ScoreCallback {
        public final List<String> calls = new ArrayList<String>();

        /**
         * Callbacks can come from SDK threads, so the recording methods are synchronized.
         */
        public synchronized void updateScoreSuccess(int type, int score, int change, String unit) {
            calls.add("ok " + type + " " + score + " " + change + " " + unit);
        }

        public synchronized void updateScoreFailed(int type, int code, String message) {
            calls.add("failed " + type + " " + code + " " + message);
        }

        public synchronized String last() {
            // Null until the first call.
            return calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }

        public String await() throws Exception {
            // Returns the latest call, so a callback called twice yields the second result.
            waitFor(() -> last() != null);
            return last();
        }
    }
}

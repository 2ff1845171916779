package com.iflytek.log;

import android.os.SystemClock;
import android.util.Log;

/** Timing marks of the engine's sessions, written to the log. */
public class Elog {

    public static Track track(String name) {
        return new Track(name);
    }

    public static class Track {
        private final String name;

        Track(String name) {
            this.name = name;
        }

        public void mark(String event) {
            // elapsedRealtime is milliseconds since boot, so two marks of one run subtract to a
            // duration.
            Log.d("Elog", name + " " + event + " " + SystemClock.elapsedRealtime());
        }

        public void markEnd(String event) {
            Log.d("Elog", name + " " + event + " end " + SystemClock.elapsedRealtime());
        }
    }
}

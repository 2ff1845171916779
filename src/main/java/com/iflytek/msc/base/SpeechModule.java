package com.iflytek.msc.base;

import android.content.Context;

import com.iflytek.msc.util.DebugLog;

/**
 * Base of the recognizer and the verifier: holds the context, the app id, the lock every call takes and the
 * current session. prepare() runs once in the constructor; the module is available only when it succeeded.
 */
public abstract class SpeechModule {

    protected Context context;
    protected String appId;
    protected Object lock = new Object();
    protected MscSession session;
    private boolean available = false;

    protected SpeechModule(Context context, String appid) {
        this.context = context;
        this.appId = appid;
        // If prepare throws, the module is left unavailable and construction still succeeds.
        // Subclass fields are not yet initialized while prepare runs.
        try {
            prepare();
            available = true;
        } catch (Exception e) {
            DebugLog.log("prepare failed: " + e);
        }
    }

    protected boolean isAvaible() {
        return available;
    }

    protected abstract boolean destroy();

    protected void prepare() throws Exception {
    }

    /** Cancels the current session; its listener gets onCancel. */
    public void cancel() {
        // Holding lock keeps the session from being replaced while it is cancelled.
        synchronized (lock) {
            if (null != session) {
                session.cancel();
            }
        }
    }
}

package com.iflytek.msc.base;

import android.content.Context;
import android.os.Bundle;

/**
 * Base of the engine's sessions: the context it runs in and the "key=value,key=value" parameters it was
 * started with.
 */
public abstract class MscSession {

    protected final Context context;
    private final Bundle params = new Bundle();

    protected MscSession(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getParams() {
        return params;
    }

    /**
     * For example, "rate=16000, ent = sms" gives rate=16000 and ent=sms. Items whose "=" is
     * missing or comes first are skipped; null leaves the params empty.
     */
    protected void setParams(String text) {
        params.clear();
        if (null == text) {
            return;
        }
        for (String item : text.split(",")) {
            int idx = item.indexOf('=');
            if (idx > 0) {
                params.putString(item.substring(0, idx).trim(), item.substring(idx + 1).trim());
            }
        }
    }

    public abstract void cancel();
}

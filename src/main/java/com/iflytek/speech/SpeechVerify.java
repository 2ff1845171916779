/*
 * Keeps one shared verifier that runs sessions for three events ("train", "identify", "verify")
 * and fetches password lists by type. register, identify and verify all go through startVerify,
 * which either reports an immediate error or replaces the inherited session with a new
 * VerifierSession wired to a VerifyListenerProxy; stopRecord then acts on that latest session. The
 * proxy posts each engine callback as a message to a handler bound to the main looper.
 * getPasswordList answers from passwordCache when it holds the type, and otherwise starts a
 * DataDownloader request; parsePasswords turns gb2312 text into PassWord entries.
 */
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.msc.base.SpeechModule;
import com.iflytek.msc.util.DebugLog;
import com.iflytek.msc.verifier.VerifierManager;
import com.iflytek.msc.verifier.VerifierSession;

import java.util.ArrayList;
import java.util.HashMap;

public class SpeechVerify extends SpeechModule {

    /**
     * Set by createVerifier and cleared only when destroy succeeds, so getVerifier returns null
     * before creation or after a successful destroy.
     */
    private static SpeechVerify instance = null;
    /**
     * Maps a password type to its list; while it is null, or lacks the type, getPasswordList goes
     * to the downloader.
     */
    HashMap<String, ArrayList<PassWord>> passwordCache = null;

    private SpeechVerify(Context context, String appid) {
        super(context, appid);
    }

    /**
     * Splits the text on CRLF and keeps only lines whose colon is past position 0; e.g.
     * "abcd12:open" gives pwid "12" and pwtext "open". Any exception, such as a colon at index 1
     * to 3 making substring(4, idx) fail, discards every entry and returns null rather than a
     * partial list.
     */
    final ArrayList<PassWord> parsePasswords(byte[] data, final String pwdt) {
        ArrayList<PassWord> values = null;
        try {
            values = new ArrayList<PassWord>();
            String content = new String(data, "gb2312");
            String[] items = content.split("\r\n");
            for (int i = 0; i < items.length; i++) {
                // each line holds the id after a four-character prefix, then ':' and the text
                int idx = items[i].indexOf(":");
                if (idx > 0) {
                    PassWord v = new PassWord();
                    v.pwdt = pwdt;
                    v.pwid = items[i].substring(4, idx);
                    v.pwtext = items[i].substring(idx + 1);
                    values.add(v);
                }
            }
        } catch (Exception e) {
            values = null;
        }
        return values;
    }

    private void startVerify(final String session_id, final String params,
            final String event, final VerifyListener listener) {
        // Even when unavailable, the error goes through a proxy, so it reaches the listener by the
        // same main-looper path as a real session's end.
        if (!isAvaible()) {
            VerifyListenerProxy _listener = new VerifyListenerProxy(listener);
            _listener.onEnd(null, new SpeechError(19, 30000));
            return;
        }

        session = new VerifierSession(context);
        ((VerifierSession) session).start(session_id, event, params,
                new VerifyListenerProxy(listener));
        DebugLog.log("MscVerifier, startVerify mscer = " + session);
    }

    /**
     * Later calls return the existing object and ignore their context and appid.
     */
    public static SpeechVerify createVerifier(Context context, String appid) {
        if (null == instance) {
            instance = new SpeechVerify(context, appid);
        }
        return instance;
    }

    public static SpeechVerify getVerifier() {
        return instance;
    }

    @Override
    protected boolean destroy() {
        if (null != instance) {
            // If the manager refuses teardown, instance stays set and createVerifier keeps
            // returning the same object.
            boolean ret = VerifierManager.destroy();
            if (ret)
                instance = null;
            return ret;
        }
        return true;
    }

    public void getPasswordList(final Context context, final DownloadListener resultListener,
            final String password_type) {
        // A cache hit calls onData on the caller's thread before returning; with a null listener
        // the cached list is simply not delivered.
        if (null != passwordCache) {
            ArrayList<PassWord> passwordset = passwordCache.get(password_type);
            if (null != passwordset) {
                if (null != resultListener)
                    resultListener.onData(passwordset);
                return;
            }
        }

        ActionItem item = new ActionItem(this, password_type, resultListener);
        // For type "1" the request parameters become "rse=gb2312,sub=ivp,pwdt=1".
        String params = "rse=gb2312,sub=ivp,pwdt=" + password_type;
        DataDownloader downloader = new DataDownloader();
        downloader.downloadData(context, item, params);
    }

    public void identify(final String session_id, final String params,
            final VerifyListener listener) {
        startVerify(session_id, params, "identify", listener);
    }

    public void register(final String session_id, final String params, final VerifyListener listener) {
        startVerify(session_id, params, "train", listener);
    }

    public void stopRecord() {
        if (null != session) {
            ((VerifierSession) session).stopRecord();
        }
    }

    public void verify(final String session_id, final String params, final VerifyListener listener) {
        startVerify(session_id, params, "verify", listener);
    }

    public class PassWord {
        public String pwdt = "";
        public String pwid = "";
        public String pwtext = "";
    }

    public static interface DownloadListener {
        void onData(ArrayList<PassWord> passwordset);

        void onError(SpeechError error);
    }

    /**
     * onEnd and onRegister store their VerifyResult in result because the message carries only the
     * error or nothing; each callback is posted with its own what code (0 end, 1 buffer, 2 begin
     * of speech, 3 end of speech, 4 register, 5 cancel).
     */
    final class VerifyListenerProxy implements VerifyListener {
        VerifyListener listener = null;
        VerifyResult result = null;

        public VerifyListenerProxy(VerifyListener l) {
            this.listener = l;
        }

        /**
         * Bound to the main looper, so messages posted from any engine thread are handled on that
         * looper's thread.
         */
        private Handler handler = new VerifyMessageHandler(this, Looper.getMainLooper());

        @Override
        public void onBeginOfSpeech() {
            Message msg = handler.obtainMessage(2, 0, 0, null);
            handler.sendMessage(msg);
        }

        @Override
        public void onBufferReceived(byte[] arg0) {
            Message msg = handler.obtainMessage(1, 0, 0, arg0);
            handler.sendMessage(msg);
        }

        @Override
        public void onCancel() {
            Message msg = handler.obtainMessage(5);
            handler.sendMessage(msg);
        }

        @Override
        public void onEnd(VerifyResult arg0, SpeechError arg1) {
            result = arg0;
            Message msg = handler.obtainMessage(0, arg1);
            handler.sendMessage(msg);
        }

        @Override
        public void onEndOfSpeech() {
            Message msg = handler.obtainMessage(3, 0, 0, null);
            handler.sendMessage(msg);
        }

        @Override
        public void onRegister(VerifyResult arg0) {
            result = arg0;
            Message msg = handler.obtainMessage(4);
            handler.sendMessage(msg);
        }
    }
}

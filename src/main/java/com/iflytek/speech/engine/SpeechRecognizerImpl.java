/*
 * Implements the recognizer as one shared object whose start methods each create a session for a
 * different input: startListening, recognizeAudio from a queue or a byte array, and
 * recognizeStream. Each start method runs under lock and either reports an immediate error or
 * replaces the inherited session with a new RecognizerSession type wired to a
 * RecognizerListenerProxy; stopListening and writeAudio then act on that latest session. The proxy
 * posts every engine callback to a RecognizerMessageHandler on the main looper. Sample rate and
 * record interval are kept in SpeechConfig rather than on this object.
 */
package com.iflytek.speech.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.log.Elog;
import com.iflytek.msc.recognizer.AudioRecognizerSession;
import com.iflytek.msc.recognizer.RecognizerManager;
import com.iflytek.msc.recognizer.RecognizerSession;
import com.iflytek.msc.recognizer.StreamRecognizerSession;
import com.iflytek.msc.util.DebugLog;
import com.iflytek.msc.util.ListeningState;
import com.iflytek.msc.util.SchemeUtil;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SpeechRecognizerImpl extends SpeechRecognizer {

    /**
     * Set by createRecognizer and cleared only when RecognizerManager.destroy succeeds; later
     * createRecognizer calls return it and ignore their arguments.
     */
    private static SpeechRecognizerImpl instance = null;

    protected SpeechRecognizerImpl(Context context, String appid) {
        super(context, appid);
    }

    public static SpeechRecognizer createRecognizer(Context context, String appid) {
        if (null == instance) {
            instance = new SpeechRecognizerImpl(context, appid);
        }
        return instance;
    }

    public static SpeechRecognizerImpl getRecognizer() {
        return instance;
    }

    @Override
    protected boolean destroy() {
        if (null != instance) {
            boolean ret = RecognizerManager.destroy();
            if (ret)
                instance = null;
            return ret;
        }
        return true;
    }

    @Override
    protected void prepare() throws Exception {
        // The manager is initialised with this object's context and appId before the inherited
        // preparation runs.
        RecognizerManager.init(context, appId);
        super.prepare();
    }

    @Override
    public void cancel() {
        // Delegates entirely to the base cancel; no recognizer-specific teardown happens here.
        super.cancel();
    }

    @Override
    public int getDownflowBytes(boolean isPrivate) {
        synchronized (lock) {
            // isPrivate selects the manager's counter looked up by key; otherwise the static total
            // kept on RecognizerSession is returned.
            return (isPrivate) ? RecognizerManager.getFlowBytes("downflow")
                    : RecognizerSession.downflowBytes;
        }
    }

    @Override
    public int getSampleRate() {
        return SpeechConfig.getSampleRate();
    }

    @Override
    public int getUpflowBytes(boolean isPrivate) {
        synchronized (lock) {
            return (isPrivate) ? RecognizerManager.getFlowBytes("upflow")
                    : RecognizerSession.upflowBytes;
        }
    }

    @Override
    public void recognizeAudio(RecognizerListener listener,
            ConcurrentLinkedQueue<byte[]> audioqueue, String app_id, String session_id, String params) {
        synchronized (lock) {
            // An unavailable recognizer still answers through a proxy, so the listener gets onEnd
            // with the error via the main looper rather than directly on this thread.
            if (!isAvaible()) {
                RecognizerListenerProxy _listener = new RecognizerListenerProxy(listener);
                _listener.onEnd(new SpeechError(19, 30000));
            } else {
                // Replacing session drops the reference to any earlier session, so later stop and
                // write calls reach only this one.
                session = new AudioRecognizerSession(audioqueue, context);
                ((RecognizerSession) session).start(app_id, session_id, params,
                        new RecognizerListenerProxy(listener));
            }
        }
    }

    @Override
    public void recognizeAudio(RecognizerListener listener, byte[] data, String app_id,
            String session_id, String params) {
        synchronized (lock) {
            if (!isAvaible()) {
                RecognizerListenerProxy _listener = new RecognizerListenerProxy(listener);
                _listener.onEnd(new SpeechError(19, 30000));
            } else {
                session = new AudioRecognizerSession(data, context);
                ((RecognizerSession) session).start(app_id, session_id, params,
                        new RecognizerListenerProxy(listener));
            }
        }
    }

    @Override
    public void recognizeStream(RecognizerListener listener, String app_id, String session_id,
            String params) {
        synchronized (lock) {
            if (!isAvaible()) {
                RecognizerListenerProxy _listener = new RecognizerListenerProxy(listener);
                _listener.onEnd(new SpeechError(19, 30000));
            } else {
                session = new StreamRecognizerSession(context);
                ((RecognizerSession) session).start(app_id, session_id, params,
                        new RecognizerListenerProxy(listener));
            }
        }
    }

    @Override
    public void setRecordInterval(int interval) {
        SpeechConfig.setRecordInterval(interval);
    }

    @Override
    public void setSampleRate(SpeechConfig.RATE rate) {
        SpeechConfig.setSampleRate(rate);
    }

    @Override
    public void startListening(RecognizerListener listener, String app_id, String session_id,
            String params) {
        synchronized (lock) {
            if (!isAvaible()) {
                RecognizerListenerProxy _listener = new RecognizerListenerProxy(listener);
                _listener.onEnd(new SpeechError(19, 30000));
            } else {
                session = new RecognizerSession(context);
                // Marked started only on this path, while the proxy's onEnd and onCancel mark it
                // stopped for every session type.
                ListeningState.onStart(context);
                ((RecognizerSession) session).start(app_id, session_id, params,
                        new RecognizerListenerProxy(listener));
            }
        }
    }

    @Override
    public void stopListening() {
        synchronized (lock) {
            if (null != session) {
                ((RecognizerSession) session).stopListening();
                Elog.track("asr").markEnd("asr.stop");
            }
        }
    }

    @Override
    public boolean writeAudio(byte[] audio, int offset, int length) {
        // Returns false without touching the session on bad input; e.g. a 12-byte buffer with
        // offset 5 and length 10 fails because 15 > 12.
        synchronized (lock) {
            if (null == session) {
                DebugLog.log("writeAudio error, no active session.");
                return false;
            }
            // An empty array is rejected here even when length would be zero.
            if (null == audio || audio.length <= 0) {
                DebugLog.log("writeAudio error,buffer is null.");
                return false;
            }
            if (audio.length < length + offset) {
                DebugLog.log("writeAudio error,buffer length < length.");
                return false;
            }
            ((RecognizerSession) session).writeAudio(audio, offset, length);
            return true;
        }
    }

    final class RecognizerListenerProxy implements RecognizerListener {
        RecognizerListener listener = null;

        public RecognizerListenerProxy(RecognizerListener l) {
            this.listener = l;
        }

        /**
         * Created per proxy and bound to the main looper, whatever thread builds the proxy.
         */
        private Handler handler = new RecognizerMessageHandler(this, Looper.getMainLooper());

        @Override
        public void onBeginOfSpeech() {
            DebugLog.log("onBeginOfSpeech");
            Message msg = handler.obtainMessage(2, 0, 0, null);
            handler.sendMessage(msg);
        }

        @Override
        public void onCancel() {
            ListeningState.onStop(context);
            Message msg = handler.obtainMessage(5);
            handler.sendMessage(msg);
        }

        @Override
        public void onEnd(SpeechError arg0) {
            // The "aap" parameter is read from the outer session field at callback time; when
            // non-empty it is opened as a scheme with that session's context before the end is
            // reported.
            String dna = (null == session) ? null : session.getParams().getString("aap");
            if (!TextUtils.isEmpty(dna)) {
                SchemeUtil.openScheme(((RecognizerSession) session).getContext(), dna);
            }
            ListeningState.onStop(context);
            Message msg = handler.obtainMessage(0, arg0);
            handler.sendMessage(msg);
        }

        @Override
        public void onEndOfSpeech() {
            Message msg = handler.obtainMessage(3, 0, 0, null);
            handler.sendMessage(msg);
        }

        @Override
        public void onResults(ArrayList<RecognizerResult> arg0, boolean arg1) {
            // The last-result flag is packed into arg1 as 1 or 0 for the handler to decode.
            Message msg = handler.obtainMessage(4, (arg1) ? 1 : 0, 0, arg0);
            handler.sendMessage(msg);
        }

        @Override
        public void onVolumeChanged(int arg0) {
            // The volume level rides in arg1, leaving obj empty.
            Message msg = handler.obtainMessage(1, arg0, 0, null);
            handler.sendMessage(msg);
        }
    }
}

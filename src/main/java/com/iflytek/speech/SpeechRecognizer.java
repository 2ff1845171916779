package com.iflytek.speech;

import android.content.Context;

import com.iflytek.msc.base.SpeechModule;
import com.iflytek.speech.engine.SpeechRecognizerImpl;

import java.util.concurrent.ConcurrentLinkedQueue;

/** The recognizer API; one process-wide instance, made by SpeechRecognizerImpl. */
public abstract class SpeechRecognizer extends SpeechModule {

    protected SpeechRecognizer(Context context, String appid) {
        super(context, appid);
    }

    /**
     * Delegates to SpeechRecognizerImpl, which keeps the single instance; getRecognizer returns
     * that instance.
     */
    public static SpeechRecognizer createRecognizer(Context context, String appid) {
        return SpeechRecognizerImpl.createRecognizer(context, appid);
    }

    public static SpeechRecognizer getRecognizer() {
        return SpeechRecognizerImpl.getRecognizer();
    }

    public abstract int getDownflowBytes(boolean isPrivate);

    public abstract int getSampleRate();

    public abstract int getUpflowBytes(boolean isPrivate);

    public abstract void recognizeAudio(RecognizerListener listener, ConcurrentLinkedQueue<byte[]> audioqueue,
            String app_id, String session_id, String params);

    public abstract void recognizeAudio(RecognizerListener listener, byte[] data, String app_id,
            String session_id, String params);

    public abstract void recognizeStream(RecognizerListener listener, String app_id, String session_id,
            String params);

    public abstract void setRecordInterval(int interval);

    public abstract void setSampleRate(SpeechConfig.RATE rate);

    public abstract void startListening(RecognizerListener listener, String app_id, String session_id,
            String params);

    public abstract void stopListening();

    /**
     * offset and length select the bytes of audio to pass on.
     */
    public abstract boolean writeAudio(byte[] audio, int offset, int length);
}

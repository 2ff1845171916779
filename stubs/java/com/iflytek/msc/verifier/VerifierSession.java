// Stands in for the iFlytek voiceprint session (recording plus the cloud voiceprint service, which can't be had):
// it records from the same audio file as the recognizer stand-in and ends with the service's "network busy"
// error, since there is no voiceprint service to ask.
package com.iflytek.msc.verifier;

import android.content.Context;

import com.iflytek.msc.base.MscSession;
import com.iflytek.msc.recognizer.RecognizerSession;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.VerifyListener;

import java.util.ArrayList;

public class VerifierSession extends MscSession {

    private RecognizerSession recorder;

    public VerifierSession(Context context) {
        super(context);
    }

    public void start(String session_id, final String event, String params, final VerifyListener listener) {
        setParams(params);
        recorder = new RecognizerSession(context);
        recorder.start(null, session_id, params, new RecognizerListener() {
            public void onBeginOfSpeech() {
                listener.onBeginOfSpeech();
            }

            public void onCancel() {
                listener.onCancel();
            }

            public void onEnd(SpeechError error) {
                listener.onEnd(null, (null != error) ? error : new SpeechError(19, 0));
            }

            public void onEndOfSpeech() {
                listener.onEndOfSpeech();
            }

            public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
            }

            public void onVolumeChanged(int volume) {
            }
        });
    }

    public void stopRecord() {
        if (null != recorder) {
            recorder.stopListening();
        }
    }

    @Override
    public void cancel() {
        if (null != recorder) {
            recorder.cancel();
        }
    }
}

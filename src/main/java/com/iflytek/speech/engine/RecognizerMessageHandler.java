/*
 * Runs on the looper it is given and turns the numbered messages posted by RecognizerListenerProxy
 * back into calls on that proxy's client listener, using arg1 and obj as the payload.
 */
package com.iflytek.speech.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

final class RecognizerMessageHandler extends Handler {

    final SpeechRecognizerImpl.RecognizerListenerProxy owner;

    RecognizerMessageHandler(final SpeechRecognizerImpl.RecognizerListenerProxy proxy, Looper looper) {
        super(looper);
        owner = proxy;
    }

    @Override
    public void handleMessage(Message msg) {
        // With a null client listener the message is dropped entirely, skipping even the base
        // handler.
        if (null != owner.listener) {
            switch (msg.what) {
                case 4:
                    // arg1 carries the last-result flag as 1 or 0, because Message arguments are
                    // ints.
                    owner.listener.onResults((ArrayList<RecognizerResult>) msg.obj, msg.arg1 == 1);
                    break;
                case 1:
                    owner.listener.onVolumeChanged(msg.arg1);
                    break;
                case 2:
                    owner.listener.onBeginOfSpeech();
                    break;
                case 3:
                    owner.listener.onEndOfSpeech();
                    break;
                case 0:
                    owner.listener.onEnd((SpeechError) msg.obj);
                    break;
                case 5:
                    owner.listener.onCancel();
                    break;
            }
            super.handleMessage(msg);
        }
    }
}

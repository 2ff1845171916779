package com.iflytek.speech;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the verifier's callbacks on the main looper; codes as sent by SpeechVerify.VerifyListenerProxy.
 */
final class VerifyMessageHandler extends Handler {

    final SpeechVerify.VerifyListenerProxy owner;

    VerifyMessageHandler(final SpeechVerify.VerifyListenerProxy proxy, Looper looper) {
        super(looper);
        owner = proxy;
    }

    @Override
    public void handleMessage(Message msg) {
        // With no listener every message is dropped, onEnd included.
        if (null == owner.listener) {
            return;
        }
        // Unknown codes are ignored.
        switch (msg.what) {
            case 0:
                // owner.result is read at delivery time, so this is the proxy's result when the
                // message is handled.
                owner.listener.onEnd(owner.result, (SpeechError) msg.obj);
                break;
            case 1:
                owner.listener.onBufferReceived((byte[]) msg.obj);
                break;
            case 2:
                owner.listener.onBeginOfSpeech();
                break;
            case 3:
                owner.listener.onEndOfSpeech();
                break;
            case 4:
                owner.listener.onRegister(owner.result);
                break;
            case 5:
                owner.listener.onCancel();
                break;
        }
    }
}

/*
 * Callbacks a verifier session reports to its client, from speech start through registration or
 * end.
 */
package com.iflytek.speech;

public interface VerifyListener {
    void onBeginOfSpeech();

    void onBufferReceived(byte[] data);

    void onCancel();

    void onEnd(VerifyResult result, SpeechError error);

    void onEndOfSpeech();

    void onRegister(VerifyResult result);
}

package com.iflytek.speech;

import java.util.ArrayList;

/** Callbacks of a recognition session. */
public interface RecognizerListener {
    void onBeginOfSpeech();

    void onCancel();

    void onEnd(SpeechError error);

    void onEndOfSpeech();

    /**
     * isLast is true on the final batch of the session.
     */
    void onResults(ArrayList<RecognizerResult> results, boolean isLast);

    void onVolumeChanged(int volume);
}

package com.iflytek.speech;

import java.util.ArrayList;

/** Callbacks of the synthesis engine while it produces audio. */
public interface SynthesisListener {
    void onPause();

    void onResume();

    void onError(SpeechError error);

    void onData(ArrayList<byte[]> data, int state, int offset, int length);
}

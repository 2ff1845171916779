package com.iflytek.speech;

/** The app's listener of a synthesis-and-playback session. */
public interface SynthesizerPlayerListener {
    void onBufferPercent(int percent, int beginPos, int endPos);

    void onPlayBegin();

    void onEnd(SpeechError error);
}

// Stands in for the iFlytek synthesis (TTS) session, whose cloud voice can't be had: it holds what
// SynthesisSessionListener works on (the app's listener, the buffer, the player and their settings).
package com.iflytek.speech.engine;

import com.iflytek.record.PcmBuffer;
import com.iflytek.record.PcmPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;

final class SynthesisSession {
    SynthesizerPlayerListener listener;
    PcmPlayer player = new PcmPlayer();
    PcmBuffer buffer = new PcmBuffer();
    boolean playStarted = false;
    int minBytes = 0;
    String playParams;

    void cancel() {
        player.stop();
    }
}

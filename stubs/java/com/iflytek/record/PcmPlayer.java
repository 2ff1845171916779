// Stands in for the iFlytek engine's PCM player (no audio output here): keeps the play state and what it was
// asked to play.
package com.iflytek.record;

public class PcmPlayer {

    public enum PLAY_STATE {
        INIT, PLAYING, STOPED
    }

    private PLAY_STATE state = PLAY_STATE.INIT;
    private byte[] played;

    public PLAY_STATE getState() {
        return state;
    }

    public void play(PcmBuffer buffer, String params) {
        played = buffer.toByteArray();
        state = PLAY_STATE.PLAYING;
    }

    public void stop() {
        state = PLAY_STATE.STOPED;
    }
}

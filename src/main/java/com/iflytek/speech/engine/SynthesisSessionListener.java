/*
 * Receives synthesis events for one SynthesisSession and drives its buffer, player and client
 * listener. Each data chunk is reported as progress and appended to the session buffer, and the
 * first time the player is still in INIT and the buffer holds session.minBytes, playback starts;
 * playStarted makes that happen once.
 */
package com.iflytek.speech.engine;

import com.iflytek.log.Elog;
import com.iflytek.record.PcmPlayer;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesisListener;

import java.io.IOException;
import java.util.ArrayList;

final class SynthesisSessionListener implements SynthesisListener {

    final SynthesisSession session;

    SynthesisSessionListener(final SynthesisSession _session) {
        session = _session;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onError(final SpeechError error) {
        // Null errors are ignored; otherwise the client is told first and the player is stopped
        // afterwards.
        if (null != error) {
            if (null != session.listener)
                session.listener.onEnd(error);
            session.player.stop();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onData(final ArrayList<byte[]> data, int state, int offset, int length) {
        if (null != session.listener) {
            session.listener.onBufferPercent(state, offset, length);
        }
        Elog.track("tts").mark("rsp");
        try {
            session.buffer.append(data, state, offset, length);
            // start playback once enough data is buffered
            if (!session.playStarted
                    && (session.player.getState() == PcmPlayer.PLAY_STATE.INIT && session.buffer
                            .isReady(session.minBytes))) {
                session.playStarted = true;
                session.player.play(session.buffer, session.playParams);
                if (null != session.listener)
                    session.listener.onPlayBegin();
                Elog.track("tts").mark("tts.onplay");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed append is reported through onError, which also stops the player, and then
            // the whole session is cancelled.
            onError(new SpeechError(14, 30000));
            session.cancel();
        }
    }
}

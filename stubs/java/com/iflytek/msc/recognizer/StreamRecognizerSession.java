// Stands in for the iFlytek engine's stream session: the audio is what the app writes with writeAudio until
// stopListening; the text comes as in RecognizerSession.
package com.iflytek.msc.recognizer;

import android.content.Context;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

public class StreamRecognizerSession extends RecognizerSession {

    private final ConcurrentLinkedQueue<byte[]> written = new ConcurrentLinkedQueue<byte[]>();

    public StreamRecognizerSession(Context context) {
        super(context);
    }

    @Override
    public void writeAudio(byte[] audio, int offset, int length) {
        written.add(Arrays.copyOfRange(audio, offset, offset + length));
    }

    @Override
    public void stopListening() {
        written.add(new byte[0]);
    }

    @Override
    protected byte[] nextChunk(int size) throws java.io.IOException {
        byte[] chunk;
        while ((chunk = written.poll()) == null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return chunk.length == 0 ? null : chunk;
    }
}

// Stands in for the iFlytek engine's session that recognizes audio the app already holds: the audio is the
// given bytes or queue instead of the file; the text comes as in RecognizerSession.
package com.iflytek.msc.recognizer;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioRecognizerSession extends RecognizerSession {

    private final byte[] audio;
    private int pos = 0;

    public AudioRecognizerSession(ConcurrentLinkedQueue<byte[]> queue, Context context) {
        super(context);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] b : queue) {
            out.write(b, 0, b.length);
        }
        audio = out.toByteArray();
    }

    public AudioRecognizerSession(byte[] data, Context context) {
        super(context);
        audio = data;
    }

    @Override
    protected byte[] nextChunk(int size) {
        if (null == audio || pos >= audio.length) {
            return null;
        }
        byte[] chunk = Arrays.copyOfRange(audio, pos, Math.min(audio.length, pos + size));
        pos += chunk.length;
        return chunk;
    }
}

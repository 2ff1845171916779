// Stands in for the iFlytek engine's buffer of synthesized PCM: collects the chunks it is given.
package com.iflytek.record;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PcmBuffer {
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public void append(ArrayList<byte[]> chunks, int state, int offset, int length) throws IOException {
        for (byte[] c : chunks) {
            data.write(c);
        }
    }

    public boolean isReady(int minBytes) {
        return data.size() >= minBytes;
    }

    public byte[] toByteArray() {
        return data.toByteArray();
    }
}

// Stands in for the iFlytek engine's recording session and its cloud recognizer (no microphone, no speech
// service here): the audio comes from the 16 kHz 16-bit mono file named by the system property
// "iflytek.audio.file" (raw PCM, or WAV whose 44-byte header is skipped), and the recognized text is the
// transcript file beside it (same name, ".txt").
package com.iflytek.msc.recognizer;

import android.content.Context;

import com.iflytek.msc.base.MscSession;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class RecognizerSession extends MscSession {

    public static final String AUDIO_FILE_PROPERTY = "iflytek.audio.file";

    public static int upflowBytes = 0;
    public static int downflowBytes = 0;

    protected volatile boolean stopped = false;
    private volatile boolean cancelled = false;
    private RecognizerListener listener;
    private InputStream in;

    public RecognizerSession(Context context) {
        super(context);
    }

    public void start(String app_id, String session_id, String params, final RecognizerListener l) {
        setParams(params);
        listener = l;
        new Thread(new Runnable() {
            @Override
            public void run() {
                recognize();
            }
        }, "RecognizerSession").start();
    }

    public void stopListening() {
        stopped = true;
    }

    /** Audio handed in by the app; only a stream session reads it. */
    public void writeAudio(byte[] audio, int offset, int length) {
    }

    @Override
    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            stopped = true;
            listener.onCancel();
        }
    }

    /** The next chunk of audio, or null at its end; a missing file throws. */
    protected byte[] nextChunk(int size) throws IOException {
        if (null == in) {
            in = new FileInputStream(audioFile());
            byte[] head = readFully(in, 44);
            if (head.length == 44 && new String(head, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
                return readFully(in, size);
            }
            byte[] rest = readFully(in, size - 44);
            byte[] chunk = Arrays.copyOf(head, head.length + rest.length);
            System.arraycopy(rest, 0, chunk, head.length, rest.length);
            return chunk.length == 0 ? null : chunk;
        }
        byte[] chunk = readFully(in, size);
        return chunk.length == 0 ? null : chunk;
    }

    private static byte[] readFully(InputStream s, int size) throws IOException {
        byte[] buf = new byte[Math.max(size, 0)];
        int n = 0;
        int r;
        while (n < buf.length && (r = s.read(buf, n, buf.length - n)) > 0) {
            n += r;
        }
        return Arrays.copyOf(buf, n);
    }

    private static File audioFile() {
        return new File(System.getProperty(AUDIO_FILE_PROPERTY, "asr_input.pcm"));
    }

    private static File transcriptFile() {
        File audio = audioFile();
        String name = audio.getName();
        int dot = name.lastIndexOf('.');
        return new File(audio.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".txt");
    }

    /** 0..30 from the chunk's RMS level: about one step per 1000 of 16-bit amplitude. */
    static int volumeOf(byte[] chunk) {
        int samples = chunk.length / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i + 1 < chunk.length; i += 2) {
            int s = (short) ((chunk[i] & 0xff) | (chunk[i + 1] << 8));
            sum += (double) s * s;
        }
        return (int) Math.min(30, Math.sqrt(sum / samples) / 1000);
    }

    private void recognize() {
        int rate = SpeechConfig.getSampleRate();
        int interval = SpeechConfig.getRecordInterval();
        int size = rate * 2 * interval / 1000;
        boolean begun = false;
        boolean voiced = false;
        try {
            byte[] chunk;
            while (!stopped && (chunk = nextChunk(size)) != null) {
                if (!begun) {
                    begun = true;
                    listener.onBeginOfSpeech();
                }
                upflowBytes += chunk.length;
                int volume = volumeOf(chunk);
                voiced |= volume > 0;
                listener.onVolumeChanged(volume);
                Thread.sleep(chunk.length * 1000L / (rate * 2));
            }
            if (cancelled) {
                return;
            }
            if (!stopped) {
                listener.onEndOfSpeech();
            }
            if (!voiced) {
                listener.onEnd(new SpeechError(11, 0));
                return;
            }
            File transcript = transcriptFile();
            String text = transcript.exists()
                    ? new String(readFully(new FileInputStream(transcript), (int) transcript.length()),
                            StandardCharsets.UTF_8).trim()
                    : "";
            if (cancelled) {
                return;
            }
            if (text.isEmpty()) {
                listener.onEnd(new SpeechError(10, 0));
                return;
            }
            downflowBytes += text.getBytes(StandardCharsets.UTF_8).length;
            RecognizerResult result = new RecognizerResult();
            result.text = text;
            ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
            results.add(result);
            listener.onResults(results, true);
            listener.onEnd(null);
        } catch (IOException e) {
            if (!cancelled) {
                listener.onEnd(new SpeechError(9, 0));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}

package com.iflytek.speech;

/** Recording settings shared by every session. */
public class SpeechConfig {

    public enum RATE {
        rate8k(8000), rate11k(11025), rate16k(16000), rate22k(22050);

        final int value;

        RATE(int value) {
            this.value = value;
        }
    }

    /**
     * For example, at the default 16000 Hz a 40 ms chunk holds 640 samples.
     */
    private static RATE sampleRate = RATE.rate16k;
    private static int recordInterval = 40;

    public static int getSampleRate() {
        return sampleRate.value;
    }

    public static void setSampleRate(RATE rate) {
        // null and non-positive values are ignored, and the previous setting stays.
        if (null != rate) {
            sampleRate = rate;
        }
    }

    /** Milliseconds of audio in each chunk the recorder hands on. */
    public static int getRecordInterval() {
        return recordInterval;
    }

    public static void setRecordInterval(int interval) {
        if (interval > 0) {
            recordInterval = interval;
        }
    }
}

package com.iflytek.speech;

/** One piece of recognized text. */
public class RecognizerResult {
    /**
     * One piece; a full answer may arrive as several of these.
     */
    public String text;
}

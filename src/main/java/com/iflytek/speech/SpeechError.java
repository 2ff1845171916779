package com.iflytek.speech;

import com.iflytek.prompts.LocaleMessages;

/** An engine error: a prompt-table code and a detail code. */
public class SpeechError {
    private final int code;
    private final int detail;

    public SpeechError(int code, int detail) {
        this.code = code;
        this.detail = detail;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDesc() {
        // For example, detail 5 gives the prompt text for code, followed by " (5)".
        return LocaleMessages.getMessage(code) + " (" + detail + ")";
    }
}

package com.iflytek.speech;

/** The result of a voiceprint register, verify or identify session. */
public class VerifyResult {
}

/*
 * English prompt texts for the speech UI: help and button captions, status lines, error messages
 * indexed by error code, and error labels. Each array has the same order and length as its
 * counterpart in the two Chinese tables, because callers pick entries by index and swap only the
 * table when the locale changes.
 */
package com.iflytek.prompts;

public class EnglishStrings
{
  public static String[] helpTexts = { "Powered by <a href=\"http://dev.voicecloud.cn/msc/help.html\">iFLYTEK</a> ", 
    "http://dev.voicecloud.cn/msc/help.html", "I know", 
    "Details", "Cancel", "Done", "Settings", "More", 
    "Restart", "Retry", "Replay", "Request result", 
    "1.Please keep moderate speech\n2.Away from mic about 10 centimeters\n3.Please use it in a relative quiet environment\n4.Severel words can be once", 
    "1.Please keep moderate speech\n2.Away from mic about 10 centimeters\n3.Please use it in a relative quiet environment\n" };

  public static String[] statusTexts = { "Help", "Connecting server...", 
    "Speak now", "Getting result...", "Getting audio...", "Error", 
    "iFLYTEK TTS", "Uploading data" };

  /**
   * Slot 0 is empty and is never returned by getMessage, which accepts only codes 1 to length-1.
   */
  public static String[] errorTexts = { "", "Network failure", 
    "Connect timeout", "Invalid network connection", 
    "Permission denied", "Invalid result", 
    "Connect to server failed", "Invalid parameter", 
    "Unexpected error", "Recording failed", 
    "No match", "No speech detected", 
    "Coding error", "Invalid text", 
    "Open file failed", "Audioplayer error", 
    "Out of memory", "Text overflow", 
    "Login check failed", "Network is busy", 
    "Invalid data", "Invalid grammar", 
    "Local resource failed", 
    "invalid user", "invalid password", "Permission denied VoiceApp" };

  /**
   * Index 1 is the fallback text that getMessage returns for an unknown code.
   */
  public static String[] errorLabels = { "Error code", 
    "Unexpected error" };
}

/*
 * Picks localized error texts: a static locale, Simplified Chinese by default, selects which of
 * the three string classes supplies the arrays, and lookups index into that array with bounds
 * checks.
 */
package com.iflytek.prompts;

import java.util.Locale;

public class LocaleMessages
{
  public static String lastMessage = null;
  private static boolean ready = false;

  private static Locale locale = Locale.CHINA;

  private LocaleMessages() {}

  public static String getMessage(int code)
  {
    String[] texts = SimplifiedChineseStrings.errorTexts;
    if (locale.equals(Locale.US))
      texts = EnglishStrings.errorTexts;
    else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
      texts = TraditionalChineseStrings.errorTexts;
    }
    // Code 0 and out-of-range codes fall back to label 1, the generic unexpected-error text; for
    // example, code 26 yields it in any locale.
    if ((code > 0) && (code < texts.length))
      return texts[code];

    return getErrorLabel(1);
  }

  public static void setLocale(Locale newLocale)
  {
    // Any other locale, or null, is ignored and the previous choice stays.
    if ((newLocale != null) && (
      (newLocale.equals(Locale.US)) || (newLocale.equals(Locale.CHINA)) || (newLocale.equals(Locale.TRADITIONAL_CHINESE))))
    {
      locale = newLocale;
    }
  }

  public static boolean isReady() {
    return ready;
  }

  public static String getLocaleName() {
    return locale.toString();
  }

  public static String getErrorLabel(int error)
  {
    String[] labels = SimplifiedChineseStrings.errorLabels;
    if (locale.equals(Locale.US))
      labels = EnglishStrings.errorLabels;
    else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
      labels = TraditionalChineseStrings.errorLabels;
    }
    // Out-of-range indexes yield an empty string, not an exception.
    if ((error < 0) || (error >= labels.length)) {
      return "";
    }
    return labels[error];
  }
}

/*
 * Caps what can be typed into an Android text field at 10 units. A character in one of the CJK,
 * general-punctuation or half/full-width Unicode blocks counts as two units, and every other char
 * counts as one. filter measures the text that stays in the field and then decides one of three
 * outcomes: reject the insertion, accept it unchanged, or keep only a leading part of it.
 */
package cn.com.synefen.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.lang.Character.UnicodeBlock;

public class CjkLengthFilter implements InputFilter {
    /**
     * Budget in units. The constructor sets it to 10 and nothing else in this class changes it.
     */
    int maxLength;

    public CjkLengthFilter() {
        this.maxLength = 10;
    }

    // Wide (CJK) characters take two units of the length budget, all others one.
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        int sourceWideCount = this.countWideChars(sourceText);
        int destWideCount = this.countWideChars(destText);
        // Each char in the kept part of dest costs one unit, and each wide char in dest costs one
        // more through destWideCount. For example, with dest "ab中" and an empty replaced range,
        // remaining = 10 - 1 - 3 = 6.
        int remaining = this.maxLength - destWideCount - (dest.length() - (dend - dstart));
        if(remaining <= 0) {
            // An empty result tells the framework to insert nothing.
            return "";
        } else if(remaining - sourceWideCount < end - start) {
            char[] chars = sourceText.toCharArray();
            int keepCount = 0;

            int index;
            for(index = 0; index < chars.length; ++index) {
                if(isWideChar(chars[index])) {
                    remaining += -2;
                } else {
                    remaining += -1;
                }

                ++keepCount;
                // Keeps chars until the budget reaches zero or less. With remaining 2 and "abc",
                // 'a' leaves 1 and 'b' leaves 0, so keepCount is 2 and "ab" is returned.
                if(remaining <= 0) {
                    break;
                }
            }

            return source.subSequence(start, start + keepCount);
        } else {
            // Null tells InputFilter to accept the source unchanged.
            return null;
        }
    }

    private static final boolean isWideChar(char c) {
        UnicodeBlock block = UnicodeBlock.of(c);
        return block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || block == UnicodeBlock.GENERAL_PUNCTUATION || block == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || block == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    int countWideChars(String text) {
        char[] chars = text.toCharArray();
        int count = 0;

        for(int index = 0; index < chars.length; ++index) {
            if(isWideChar(chars[index])) {
                ++count;
            }
        }

        return count;
    }
}

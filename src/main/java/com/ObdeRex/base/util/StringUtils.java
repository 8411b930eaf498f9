package com.ObdeRex.base.util;

/**
 * Text helpers.
 */
public class StringUtils {

    /**
     * True when text is null or has length 0.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True when text is null, empty or only whitespace (Character.isWhitespace).
     */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}

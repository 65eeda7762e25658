/*
 * True for null or a zero-length string; whitespace counts as content.
 */
package com.pelvatix.ads.utils;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(final String s) {
        return s == null || s.length() == 0;
    }
}

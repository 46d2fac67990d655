/*
 * Tells whether text is null or has length zero; whitespace alone counts as content.
 */
package com.pelverix.body;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}

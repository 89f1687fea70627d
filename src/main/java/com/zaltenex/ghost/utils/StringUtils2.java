/*
 * Emptiness check for any CharSequence that accepts null.
 */
package com.zaltenex.ghost.utils;

public final class StringUtils2 {

    private StringUtils2() {
    }

    /** null 或长度为 0。 */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}

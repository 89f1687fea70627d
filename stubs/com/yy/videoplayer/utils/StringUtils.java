// Stand-in for the YY video SDK (outside native SDK, not served here). Its string helper.
package com.yy.videoplayer.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

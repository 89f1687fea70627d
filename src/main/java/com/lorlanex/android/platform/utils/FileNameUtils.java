/*
 * Extracts the last path segment of a URL, cutting at the first '?' or '#' and then taking what
 * follows the last '/'.
 */
package com.lorlanex.android.platform.utils;

public final class FileNameUtils {

    private FileNameUtils() {
    }

    /** 地址最后一个 '/' 之后、'?' 或 '#' 之前的部分。 */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        int h = url.indexOf('#');
        if (h >= 0 && h < end) {
            end = h;
        }
        String path = url.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}

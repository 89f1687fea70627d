/*
 * Checks whether a path can hold files by delegating to SizeConverter.isPathAvailable, which may
 * create the directory.
 */
package com.yy.android.educommon.utils;

public final class PathUtils {

    private PathUtils() {
    }

    /** 目录存在（或能创建）并且可写。 */
    public static boolean isValidPath(String path) {
        return SizeConverter.isPathAvailable(path);
    }
}

/*
 * deleteFile passes the path to SizeConverter.deleteFile, which also removes directories
 * recursively.
 */
package com.yy.android.educommon.utils;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean deleteFile(String path) {
        return SizeConverter.deleteFile(path);
    }
}

/*
 * Thin static wrappers that pass file checks, deletes and storage-size queries straight to
 * SizeConverter; the class cannot be instantiated.
 */
package com.yy.android.educommon.utils;

public final class StorageUtils {

    private StorageUtils() {
    }

    public static boolean fileExists(String path) {
        return SizeConverter.fileExists(path);
    }

    public static boolean deleteFile(String path) {
        return SizeConverter.deleteFile(path);
    }

    /** 路径所在存储的总空间，单位 KB。 */
    public static long toKilobytes(String path) {
        return SizeConverter.getTotalSizeKb(path);
    }
}

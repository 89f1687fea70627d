/*
 * Wraps java.io.File and StatFs for path checks, recursive deletion, and free or total space in
 * KB. Null or empty paths make the checks return false. StatFs failures are caught and turned into
 * 0.
 */
package com.yy.android.educommon.utils;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * 文件与存储空间：文件是否存在、删除文件，路径所在存储的可用空间（KB）。
 */
public final class SizeConverter {

    private SizeConverter() {
    }

    public static boolean fileExists(String path) {
        // isFile excludes directories; exists and isDirExists cover those.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isFileExists(String path) {
        return fileExists(path);
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isDirExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /** 删除文件或整个目录；路径不存在时返回 false。 */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        // listFiles is null for plain files and for directories that cannot be listed.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete removes only empty directories. A failed
                // child delete is not reported, but the parent's own delete then fails.
                delete(child);
            }
        }
        return file.delete();
    }

    /** 地址指向本机文件（绝对路径或 file:// 地址）。 */
    public static boolean isLocalFile(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("/") || url.startsWith("file://"));
    }

    /** 目录存在（或能创建）并且可写。 */
    public static boolean isPathAvailable(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // mkdirs also creates missing parent directories and returns false when creation fails.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // exists can be true for a plain file, which isDirectory rejects.
        return dir.isDirectory() && dir.canWrite();
    }

    /** 路径所在存储的可用空间，单位 KB；路径无效时为 0。 */
    public static long getAvailableSizeKb(String path) {
        try {
            StatFs stat = new StatFs(path);
            // Integer division rounds down; for example, 1,500,000 bytes gives 1464 KB.
            return stat.getAvailableBytes() / 1024L;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long getFreeSizeKb(String path) {
        return getAvailableSizeKb(path);
    }

    public static long parseSize(String path) {
        return getAvailableSizeKb(path);
    }

    /** 路径所在存储的总空间，单位 KB。 */
    public static long getTotalSizeKb(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getTotalBytes() / 1024L;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}

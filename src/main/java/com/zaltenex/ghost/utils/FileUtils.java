/*
 * Path helpers: resolving a path to an existing regular file, and taking the last '/'-separated
 * segment of a path string.
 */
package com.zaltenex.ghost.utils;

import android.text.TextUtils;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /** 存在的文件；路径为空或文件不存在时为 null。 */
    public static File getFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File f = new File(path);
        // isFile is false for directories as well as for missing paths, so a directory path also
        // yields null.
        return f.isFile() ? f : null;
    }

    /** 路径最后一个分隔符之后的部分。 */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // Without a '/', lastIndexOf returns -1 and the whole string comes back. For example,
        // "/a/b.txt" gives "b.txt", "b.txt" gives "b.txt", and "dir/" gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }
}

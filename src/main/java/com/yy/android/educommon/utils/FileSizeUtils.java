/*
 * Turns a byte count into a short readable size, stepping by 1024.
 */
package com.yy.android.educommon.utils;

import java.util.Locale;

public final class FileSizeUtils {

    private FileSizeUtils() {
    }

    /** 字节数写成 B/KB/MB/GB，保留两位小数，例如 1536 得到 "1.50KB"。 */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int i = -1;
        // Divides by 1024 until the size is below 1024 or the unit reaches TB. i starts at -1
        // because the first division already reaches KB. For example, 5,242,880 bytes divides
        // twice to 5.0 and prints "5.00MB".
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[i]);
    }
}

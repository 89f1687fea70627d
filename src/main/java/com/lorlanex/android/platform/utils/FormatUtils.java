/*
 * Formats byte sizes with 1024-based units and large counts in units of ten thousand.
 */
package com.lorlanex.android.platform.utils;

import java.text.DecimalFormat;

public class FormatUtils {

    /**
     * 文件大小格式化，单位1024byte。
     */
    public static String formatFileSize(long fileSize) {
        if (fileSize <= 0) {
            return "0";
        }

        String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        double d = (double) fileSize;
        // digitGroups is the floor of the base-1024 logarithm: 1536 gives 1 and prints 1.5 kB, and
        // 1023 gives 0 and prints 1,023 B.
        int digitGroups = (int) (Math.log10(d) / Math.log10(1024));

        return new DecimalFormat("#,##0.#")
                .format(d / Math.pow(1024, digitGroups))
                + " " + units[digitGroups];
    }

    public static String formatCount(long count) {
        if (count >= 10000L) {
            // Counts of 10000 and above are shown in ten-thousands with one decimal, so 12345
            // becomes 1.2 followed by the suffix.
            float number = count / 10000f;
            DecimalFormat decimalFormat = new DecimalFormat("##0.0");
            String s = decimalFormat.format(number);
            return s + "万";
        } else {
            return String.valueOf(count);
        }
    }
}

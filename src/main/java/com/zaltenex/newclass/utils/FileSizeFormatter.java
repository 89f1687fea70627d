package com.zaltenex.newclass.utils;

import java.util.Locale;

/**
 * Formats a size in bytes for display.
 */
public class FileSizeFormatter {

    private static final double MB = 1024.0 * 1024.0;

    private final long sizeInBytes;

    public FileSizeFormatter(long sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
    }

    /**
     * The size in megabytes with one decimal, e.g. 1572864 bytes gives "1.5M".
     */
    public String formatMegabytes() {
        return String.format(Locale.US, "%.1fM", Math.max(0, sizeInBytes) / MB);
    }
}

/*
 * Text formatting for time values: a duration in milliseconds as hours, minutes and seconds, and a
 * point in time given in epoch seconds as a clock time.
 */
package com.zaltenex.ghost.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    /** 毫秒时长写成 "HH:mm:ss"。 */
    public static String formatDuration(long millis) {
        // The integer division drops the sub-second part, and negative durations clamp to zero.
        // For example, 3 723 000 ms gives 3723 s, which is "01:02:03". Hours past 99 print with
        // more digits.
        long total = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", total / 3600, (total % 3600) / 60, total % 60);
    }

    /** 时刻（秒）写成 "HH:mm"。 */
    public static String formatTime(long seconds) {
        // A new formatter is created on each call. The clock time uses the device's default locale
        // and time zone, so the same seconds value can print differently on another device.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(seconds * 1000L));
    }
}

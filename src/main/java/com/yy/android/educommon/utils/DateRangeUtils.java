/*
 * Answers day questions and formats millisecond times using the device's default time zone and
 * locale through Calendar and SimpleDateFormat. Every day check funnels into sameDay, and every
 * formatting call builds a new formatter.
 */
package com.yy.android.educommon.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期判断与格式化（时间均为毫秒）。
 */
public final class DateRangeUtils {

    private DateRangeUtils() {
    }

    private static Calendar cal(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Year plus day of year identifies a calendar day; comparing day of year alone would match
        // the same date in different years.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameDay(long first, long second) {
        return sameDay(cal(first), cal(second));
    }

    public static boolean isToday(long millis) {
        return sameDay(cal(millis), Calendar.getInstance());
    }

    public static boolean isToday(Calendar calendar) {
        return sameDay(calendar, Calendar.getInstance());
    }

    public static boolean isTomorrow(Calendar calendar) {
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls over into the next year, so on the last day of a year, tomorrow is
        // the first day of the next.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return sameDay(calendar, tomorrow);
    }

    public static boolean isTomorrow(long millis) {
        return isTomorrow(cal(millis));
    }

    private static String format(String pattern, long millis) {
        // A fresh SimpleDateFormat per call avoids sharing one between threads, since the class
        // keeps mutable state.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** 例如 "2019-03-01"。 */
    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** 今天的只显示 "HH:mm"，今年的显示 "MM-dd HH:mm"，更早的显示 "yyyy-MM-dd"。 */
    public static String formatTime(long millis) {
        Calendar c = cal(millis);
        Calendar now = Calendar.getInstance();
        if (sameDay(c, now)) {
            return format("HH:mm", millis);
        }
        // Any other day in the current year, including tomorrow or later this year, takes this
        // branch.
        if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd", millis);
    }

    /** 同一天为 "yyyy-MM-dd HH:mm-HH:mm"，否则两端都写全。 */
    public static String formatTimeRange(long start, long end) {
        if (isSameDay(start, end)) {
            // For example, 09:00 to 10:30 on one day gives "yyyy-MM-dd 09:00-10:30" with the date
            // filled in once.
            return format("yyyy-MM-dd HH:mm", start) + "-" + format("HH:mm", end);
        }
        return format("yyyy-MM-dd HH:mm", start) + "-" + format("yyyy-MM-dd HH:mm", end);
    }

    /** 秒数写成 "mm:ss"，满一小时写成 "H:mm:ss"。 */
    public static String formatDuration(Context context, long seconds) {
        // For example, 3725 seconds gives h = 1, m = (3725 % 3600) / 60 = 125 / 60 = 2 and s =
        // 3725 % 60 = 5, so the result is "1:02:05". 125 seconds gives "02:05". Minutes never pass
        // 59 because whole hours go into h.
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}

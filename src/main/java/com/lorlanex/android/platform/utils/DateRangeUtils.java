/*
 * Turns a day offset from today, or a "yyyy-MM-dd" string, into the first and last millisecond of
 * that day in the default time zone. It moves a Calendar to the day and then sets its clock
 * fields. It also formats a year-month label and reads the app's version name.
 */
package com.lorlanex.android.platform.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期区间：某天 00:00:00.000 到 23:59:59.999 的毫秒时间。
 */
public final class DateRangeUtils {

    private DateRangeUtils() {
    }

    /** month 从 1 开始，例如 2019, 3 得到 "2019年03月"。 */
    public static String formatYearMonth(int year, int month) {
        return String.format(Locale.getDefault(), "%d年%02d月", year, month);
    }

    private static Calendar dayOffset(int offset) {
        Calendar c = Calendar.getInstance();
        // add rolls over months and years, so offset -1 on the 1st gives the last day of the
        // previous month.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    /**
     * Mutates the given Calendar; each caller passes a fresh one.
     */
    private static long start(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long end(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        // On a day without a clock change, end minus start is 86,399,999 ms.
        c.set(Calendar.MILLISECOND, 999);
        return c.getTimeInMillis();
    }

    /** 今天之后第 offset 天（负数为之前）的开始时间。 */
    public static long getDayStartTime(int offset) {
        return start(dayOffset(offset));
    }

    public static long getDayEndTime(int offset) {
        return end(dayOffset(offset));
    }

    private static Calendar parse(String date) {
        Calendar c = Calendar.getInstance();
        try {
            // The parsed time is midnight in the default time zone; start and end then set the
            // clock fields anyway.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            // Bad input becomes an unchecked IllegalArgumentException, with the ParseException
            // kept as its cause.
            throw new IllegalArgumentException("bad date: " + date, e);
        }
        return c;
    }

    /** date 形如 "2019-03-01"。 */
    public static long getDateStartTime(String date) {
        return start(parse(date));
    }

    public static long getDateEndTime(String date) {
        return end(parse(date));
    }

    /** 应用的版本名。 */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string is returned when the package lookup fails.
            return "";
        }
    }
}

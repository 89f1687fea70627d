/*
 * Holds an immutable year, zero-based month and day-of-month. It converts to a Calendar or Date at
 * midnight and back, and compares by those three fields only. equals and hashCode make it usable
 * as a key in hash-based collections.
 */
package com.zaltenex.newclass.widget.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * 日历中的一天（年、月 0-11、日）。
 */
public class CalendarDay {

    private final int year;
    private final int month;
    private final int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay from(Calendar calendar) {
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeros the time fields, so two calls for the same day give equal times at
        // midnight in the default time zone.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public Date getDate() {
        return getCalendar().getTime();
    }

    /**
     * Only year, month and day are compared; the time of day and time zone of the argument are
     * ignored, and null gives false.
     */
    public boolean isSameDay(Calendar calendar) {
        return calendar != null && year == calendar.get(Calendar.YEAR)
                && month == calendar.get(Calendar.MONTH) && day == calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDay)) {
            return false;
        }
        CalendarDay other = (CalendarDay) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // A month index from 0 to 11 and a day from 0 to 31 each fit their 12 and 32 slots, so
        // distinct valid days always hash differently. For month 3 and day 5 the value is (year ×
        // 12 + 3) × 32 + 5.
        return (year * 12 + month) * 32 + day;
    }
}

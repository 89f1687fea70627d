/*
 * Stand-in for haibin CalendarView's Calendar: one day (year, month 1-12, day) with its scheme
 * mark (text, colour and a list of typed schemes). The short names are the ones the callers use:
 * a/b/c(int) set year/month/day, d(int) the scheme colour, b(String) the scheme text,
 * a(Scheme) adds a scheme; a()/b()/c() read year/month/day, g() the scheme text, h() the colour,
 * i() the schemes, k() whether the day carries a mark. toString() is the date (yyyyMMdd), the key
 * the callers file scheme days under.
 */
package com.haibin.calendarview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Calendar implements Serializable, Comparable<Calendar> {
    private int year;
    private int month;
    private int day;
    private int schemeColor;
    private String scheme;
    private List<Scheme> schemes;

    public Calendar() {
    }

    Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void a(int year) {
        this.year = year;
    }

    public void b(int month) {
        this.month = month;
    }

    public void c(int day) {
        this.day = day;
    }

    public void d(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public void b(String scheme) {
        this.scheme = scheme;
    }

    public void a(Scheme s) {
        if (schemes == null) {
            schemes = new ArrayList<>();
        }
        schemes.add(s);
    }

    public int a() {
        return year;
    }

    public int b() {
        return month;
    }

    public int c() {
        return day;
    }

    public String g() {
        return scheme;
    }

    public int h() {
        return schemeColor;
    }

    public List<Scheme> i() {
        return schemes;
    }

    /** True when the day carries a mark: a scheme text or at least one scheme. */
    public boolean k() {
        return (scheme != null && !scheme.isEmpty()) || (schemes != null && !schemes.isEmpty());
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

    boolean sameDay(Calendar o) {
        return o != null && o.year == year && o.month == month && o.day == day;
    }

    /** Takes the mark of a scheme day for the same date. */
    void mergeScheme(Calendar marked) {
        if (marked == null) {
            schemeColor = 0;
            scheme = null;
            schemes = null;
            return;
        }
        schemeColor = marked.schemeColor;
        scheme = marked.scheme;
        schemes = marked.schemes == null ? null : new ArrayList<>(marked.schemes);
    }

    @Override
    public int compareTo(Calendar o) {
        return toString().compareTo(o.toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && sameDay((Calendar) o);
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        return year + (month < 10 ? "0" + month : String.valueOf(month)) + (day < 10 ? "0" + day : String.valueOf(day));
    }

    /** One typed mark on a day: a(int) sets the type, a() reads it. */
    public static final class Scheme implements Serializable {
        private int type;

        public Scheme() {
        }

        public void a(int type) {
            this.type = type;
        }

        public int a() {
            return type;
        }
    }
}

package com.zaltenex.newclass.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text helpers: network speed, prices, counts and durations for display, week-day lists, HTML
 * entities, input checks, and text cut to a number of lines.
 */
public class NetSpeedFormatter {

    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** A network speed in bytes per second, e.g. 1536 gives "1.5KB/s". */
    public static String format(long bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return bytesPerSecond + "B/s";
        } else if (bytesPerSecond < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f);
        }
        return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024f * 1024f));
    }

    /** A count, shortened in ten-thousands from 10000 on, e.g. 12345 gives "1.2万". */
    public static String format(int count) {
        if (count >= 10000) {
            return String.format(Locale.US, "%.1f万", count / 10000f);
        }
        return String.valueOf(count);
    }

    /** A price with no trailing zeros, e.g. 99.0 gives "99" and 99.5 gives "99.5". */
    public static String format(float price) {
        return new DecimalFormat("0.##").format(price);
    }

    public static String formatPrice(float price) {
        return format(price);
    }

    /** A length in seconds as mm:ss, or h:mm:ss from one hour on. */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** The number of a week day name (周一 is 1, 周日 is 7), or the number a digit string holds, else 0. */
    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        for (int i = 0; i < WEEK_DAYS.length; i++) {
            if (WEEK_DAYS[i].equals(value)) {
                return i + 1;
            }
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The week days in week order, joined with "、". */
    public static String formatDays(List<String> days) {
        if (days == null || days.isEmpty()) {
            return "";
        }
        List<String> sorted = new ArrayList<>();
        for (String day : WEEK_DAYS) {
            if (days.contains(day)) {
                sorted.add(day);
            }
        }
        return TextUtils.join("、", sorted);
    }

    public static String formatFrequency(List<String> days) {
        return formatDays(days);
    }

    public static String formatSummary(List<String> days) {
        if (days == null || days.isEmpty()) {
            return "";
        }
        return "每" + formatDays(days);
    }

    /** HTML whose tags came escaped as entities, e.g. "&lt;p&gt;" gives "<p>". */
    public static String formatHtml(String html) {
        if (html == null) {
            return null;
        }
        return html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    public static String toHtml(String content) {
        return formatHtml(content);
    }

    /** Plain text with its surrounding blank space and line breaks removed. */
    public static String formatText(String text) {
        return text == null ? "" : text.trim();
    }

    public static boolean isChineseOnly(String text) {
        return text != null && CHINESE.matcher(text).matches();
    }

    public static boolean isIdCardNumber(String text) {
        return text != null && ID_CARD.matcher(text.trim()).matches();
    }

    public static boolean isMobileNumber(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * The text cut after maxLines lines at this width, less reserve characters, with "..." added;
     * null when the text fits in maxLines lines.
     */
    public static String getTruncatedText(TextView textView, int width, int maxLines, String text, int reserve) {
        if (TextUtils.isEmpty(text) || width <= 0) {
            return null;
        }
        TextPaint paint = textView.getPaint();
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), false);
        if (layout.getLineCount() <= maxLines) {
            return null;
        }
        int end = Math.max(0, layout.getLineEnd(maxLines - 1) - reserve);
        return text.substring(0, end) + "...";
    }

    public static String getEllipsizedText(TextView textView, int width, int maxLines, String text, int reserve) {
        return getTruncatedText(textView, width, maxLines, text, reserve);
    }
}

/*
 * Formats a comment timestamp relative to now. A timestamp in the future has a negative
 * difference, so it skips every relative form and goes to DateRangeUtils.formatTime.
 */
package com.yy.android.educommon.utils;

/**
 * 评论时间：不足 1 分钟为 "刚刚"，1 小时内 "N分钟前"，当天 "N小时前"，其余按日期显示。
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static String formatCommentTime(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff >= 0 && diff < 60_000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 3_600_000L) {
            // Integer division rounds down, so a difference of 150,000 ms gives 2分钟前.
            return diff / 60_000L + "分钟前";
        }
        if (diff >= 0 && DateRangeUtils.isToday(millis)) {
            return diff / 3_600_000L + "小时前";
        }
        return DateRangeUtils.formatTime(millis);
    }
}

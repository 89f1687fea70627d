/*
 * Throttles clicks with one global timestamp shared by every caller, so a click on one view also
 * blocks a quick click on another. Only allowed clicks update the timestamp. Time comes from
 * elapsedRealtime, which changes to the wall clock do not affect.
 */
package com.yy.android.educommon.utils;

import android.os.SystemClock;

/**
 * 防止连续点击：距上次被放行的点击不足间隔时返回 false。
 */
public final class ClickUtils {

    private static final long DEFAULT_INTERVAL = 1000L;
    private static long lastClickTime;

    private ClickUtils() {
    }

    public static synchronized boolean isValidClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        // A value of 0 means no click has been allowed yet. With the default 1000 ms, a click 600
        // ms after the last allowed one is refused, and the window still ends 1000 ms after that
        // allowed click.
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean isValidClick() {
        return isValidClick(DEFAULT_INTERVAL);
    }

    public static boolean canClick(long intervalMs) {
        return isValidClick(intervalMs);
    }

    public static boolean isNotFastClick() {
        return isValidClick(DEFAULT_INTERVAL);
    }

    public static boolean isClickAllowed() {
        return isValidClick(DEFAULT_INTERVAL);
    }
}

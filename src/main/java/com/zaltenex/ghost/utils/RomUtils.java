/*
 * Decides from Build.MANUFACTURER whether the device belongs to a group of vendor systems that
 * need a delayed re-check of the overlay permission.
 */
package com.zaltenex.ghost.utils;

import android.os.Build;

/**
 * 按厂商区分系统的行为。
 */
public final class RomUtils {

    private RomUtils() {
    }

    /** 授予悬浮窗权限后不会立即生效、需要延迟再检查的厂商系统。 */
    public static boolean needsDelayedCheck() {
        // Lowercasing makes the match case-insensitive. A null manufacturer becomes "", which
        // matches none of the five substrings, so the result is false.
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return m.contains("xiaomi") || m.contains("huawei") || m.contains("oppo") || m.contains("vivo")
                || m.contains("meizu");
    }
}

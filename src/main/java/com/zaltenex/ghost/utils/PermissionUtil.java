/*
 * Answers permission questions for the running app. It checks whether a single permission is
 * granted and whether the overlay-window permission is available. Below Android 6.0 (API 23) there
 * is no runtime grant step, and the overlay check reports true.
 */
package com.zaltenex.ghost.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public final class PermissionUtil {

    private PermissionUtil() {
    }

    public static boolean hasPermission(Context context, String permission) {
        // The answer reflects the grant state at the moment of the call. No prompt is shown.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermission(Context context, String permission) {
        return hasPermission(context, permission);
    }

    /** 系统是否在运行时申请权限（Android 6.0 起）。 */
    public static boolean isRuntimePermissionSupported(Context context) {
        // The result depends only on the SDK level. The context does not affect it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** 能否显示悬浮窗。 */
    public static boolean canDrawOverlays(Context context) {
        // Settings.canDrawOverlays exists only from API 23, so the version test must come first to
        // short-circuit on older releases.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}

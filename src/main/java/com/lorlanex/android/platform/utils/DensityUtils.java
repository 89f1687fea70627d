/*
 * Converts dp and sp to pixels and back, and reads screen facts, using the given Context's display
 * metrics or the system's when the Context is null. The many dp-to-px names all lead to dp2px, so
 * rounding is decided in one place. Helpers that use newer platform calls check the API level
 * first.
 */
package com.lorlanex.android.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 尺寸换算（dp、sp、px）与屏幕信息。不带 Context 的方法使用系统的显示参数。
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context == null ? Resources.getSystem().getDisplayMetrics()
                : context.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: at density 2.75, 10 dp gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dp2px(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(float dp) {
        return dp2px(null, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(null, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPixels(float dp) {
        return dp2px(null, dp);
    }

    public static int dipToPixels(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // Unlike dp2px this truncates, so 14.9 px becomes 14.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)) ;
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static int px2sp(Context context, float px) {
        // Divides by scaledDensity, which includes the user's font scale, and rounds to nearest.
        return (int) (px / metrics(context).scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        // getScreenSize uses getRealSize instead when the full physical size is needed.
        return metrics(context).heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getDisplayHeight(Context context) {
        return getScreenHeight(context);
    }

    /** 把整个屏幕（含系统栏）的尺寸写入 point。 */
    public static void getScreenSize(Context context, Point point) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // getRealSize includes the status and navigation bars.
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            DisplayMetrics dm = metrics(context);
            // Fallback when there is no window service: the display metrics' width and height
            // only.
            point.set(dm.widthPixels, dm.heightPixels);
        }
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform's own dimen by name; 0 is returned when the id is missing.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** 屏幕有刘海（显示区域被切掉）时为 true。 */
    public static boolean hasNotch(Activity activity) {
        // Cutout insets exist only from API 28 (P).
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        // Root insets are null until the decor view is attached, so a call before the window shows
        // returns false.
        if (insets == null) {
            return false;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    /** 系统能否把状态栏设为浅色（深色图标）。 */
    public static boolean isLightStatusBarMode(Context context) {
        // Light status bar icons need API 23 (M); the context is not used.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** 能否使用沉浸式状态栏。 */
    public static boolean supportImmersive(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** 屏幕为大尺寸（平板）时为 true。 */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }
}

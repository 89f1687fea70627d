/*
 * Reads facts about the running app from PackageManager: version name and code, manifest meta-data
 * for channel and app id, and whether any process of the package is running. It also looks up
 * launch intents for other installed packages. Device ids are delegated to DeviceUtils, which in
 * turn reads ANDROID_ID through androidId here. A missing package or meta-data key comes back as
 * an empty string, 0, false or null rather than an exception. Several methods are alternate names
 * that forward to one implementation.
 */
package com.yy.android.educommon.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用自身的信息：版本、渠道、应用 id（manifest meta-data）、设备 id，以及启动其他应用。
 */
public final class AppContextUtils {

    /** 合作应用的 appid 到包名；没有登记的 appid 查不到包名。 */
    public static final Map<String, String> APP_PACKAGE_MAP = new HashMap<>();
    /**
     * A second name for the same map object, so entries put through either name are visible
     * through both.
     */
    public static final Map<String, String> appPackageMap = APP_PACKAGE_MAP;

    private AppContextUtils() {
    }

    public static Context getAppContext(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package info, which is enough for versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // null here becomes "" in getVersionName and 0 in getVersionCode.
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            // String.valueOf also covers values the manifest parser stored as numbers. For
            // example, a numeric APPID of 1001 is stored as an Integer and returned as "1001".
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall through
        }
        // An absent key, a missing bundle and a lookup failure all return an empty string, so
        // callers cannot tell them apart.
        return "";
    }

    /** manifest 中 meta-data "CHANNEL" 的值。 */
    public static String getChannel(Context context) {
        return metaData(context, "CHANNEL");
    }

    public static String getAppChannel(Context context) {
        return getChannel(context);
    }

    /** manifest 中 meta-data "APPID" 的值。 */
    public static String getAppId(Context context) {
        return metaData(context, "APPID");
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    /** 本应用有进程在运行。 */
    public static boolean isAppAlive(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Matches by prefix, so processes named with a suffix after the package name, such as
            // package:remote, also count.
            if (p.processName != null && p.processName.startsWith(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** 已安装的应用的启动 Intent；未安装或包名为空时为 null。 */
    public static Intent getLaunchIntent(Context context, String packageName) {
        // Null or empty package names return null before PackageManager is asked.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        // PackageManager returns null when the package is not installed or has no launcher
        // activity.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public static Intent createLaunchIntent(Context context, String packageName) {
        return getLaunchIntent(context, packageName);
    }

    static String androidId(Context context) {
        // This can return null, in which case DeviceUtils generates its own id.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

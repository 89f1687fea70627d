/*
 * Returns a stable device id by caching the first value found in private SharedPreferences, so
 * later calls return that string even if ANDROID_ID changes. The id comes from ANDROID_ID through
 * AppContextUtils. When that is empty, a random UUID with its dashes removed, 32 hex characters,
 * is used instead.
 */
package com.yy.android.educommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识与名称。设备 id 取 ANDROID_ID，取不到时生成一个并保存。
 */
public final class DeviceUtils {

    private static final String PREFS = "educommon_device";
    private static final String KEY_ID = "device_id";

    private DeviceUtils() {
    }

    /**
     * Synchronized so two first calls cannot both generate and store different random ids. apply
     * updates the in-memory preferences at once, so the next call sees the stored id.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = AppContextUtils.androidId(context);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            sp.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    public static String getDeviceName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}

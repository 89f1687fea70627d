/*
 * Builds a single lazily created device description. The id is taken from preferences if one is
 * stored. Otherwise it comes from the Android id, or from a random UUID when that is empty, and is
 * then saved, so later launches reuse it. Build fields supply the rest, and toJson serializes the
 * whole object.
 */
package com.zaltenex.newclass.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.UUID;

/**
 * This device: an id kept for the install (the Android id, or a random one when there is none),
 * the model, maker and system version.
 */
public class DeviceInfo {

    private static DeviceInfo instance;

    public final String deviceId;
    public final String model;
    public final String manufacturer;
    public final String osVersion;

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the singleton never holds an activity.
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    private DeviceInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                // The UUID with its dashes removed is 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
            }
            // apply writes asynchronously. The id held in memory is used at once, regardless of
            // when the write finishes.
            prefs.edit().putString("device_id", id).apply();
        }
        deviceId = id;
        model = Build.MODEL;
        manufacturer = Build.MANUFACTURER;
        osVersion = Build.VERSION.RELEASE;
    }

    public String toJson() {
        // Gson skips static fields, so the output holds only deviceId, model, manufacturer and
        // osVersion.
        return new Gson().toJson(this);
    }
}

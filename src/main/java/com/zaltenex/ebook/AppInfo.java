/*
 * Builds a flat JSON object of the package name, version, OS and device model, and returns it as a
 * string. A missing package entry gives an empty version name and code 0. A JSONException is
 * printed, and the fields added before it are still returned.
 */
package com.zaltenex.ebook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host app and device, as JSON, handed to the native SDK at init.
 */
public class AppInfo {

    public static String getAppInfo(Context context) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("packageName", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                jo.put("versionName", info.versionName);
                jo.put("versionCode", info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                jo.put("versionName", "");
                jo.put("versionCode", 0);
            }
            jo.put("os", "android");
            jo.put("osVersion", Build.VERSION.RELEASE);
            jo.put("model", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}

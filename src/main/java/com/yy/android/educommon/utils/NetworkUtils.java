/*
 * Answers connectivity questions from ConnectivityManager's active NetworkInfo: whether it is
 * connected and whether it is Wi-Fi or mobile. Every public method goes through activeInfo. The
 * several connection methods are aliases of isNetworkConnected, so they always agree.
 */
package com.yy.android.educommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    private static NetworkInfo activeInfo(Context context) {
        // A null context gives null info, so every check reports false instead of throwing.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which also reads as
        // not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isNetConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean checkNetwork(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    /** 当前使用的是移动数据网络。 */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeInfo(context);
        // The connected check comes first, so a mobile network that is still connecting counts as
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        // Comparison uses the legacy TYPE_ constants, so other types such as Ethernet make both
        // isWifi and isMobileNetwork false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}

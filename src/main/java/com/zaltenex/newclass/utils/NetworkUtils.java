/*
 * Static shortcuts over NetworkInfoHelper; each call checks the active network anew.
 */
package com.zaltenex.newclass.utils;

import android.content.Context;

/** Whether the device is online, and on which kind of network. */
public class NetworkUtils {

    private NetworkUtils() {
    }

    public static NetworkInfoHelper.NetworkType getNetworkType(Context context) {
        return NetworkInfoHelper.getNetworkType(context);
    }

    /**
     * Same as isNetworkConnected: true for any type except NO_NET.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkInfoHelper.isConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkInfoHelper.isConnected(context);
    }

    /**
     * Also true on Ethernet, which NetworkInfoHelper reports as WIFI.
     */
    public static boolean isWifi(Context context) {
        return NetworkInfoHelper.getNetworkType(context) == NetworkInfoHelper.NetworkType.WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }
}

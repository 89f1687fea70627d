/*
 * Classifies the active connection as Wi-Fi, slow mobile, other mobile or none, using
 * ConnectivityManager; the remaining methods wrap this one check.
 */
package com.zaltenex.newclass.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** The kind of network the device is on now. */
public class NetworkInfoHelper {

    /** WIFI, a slow mobile network (G2), any faster mobile network (G3), or none. */
    public enum NetworkType {
        WIFI, G2, G3, NO_NET
    }

    private NetworkInfoHelper() {
    }

    /**
     * Reads the active network anew on each call, with no caching.
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no network.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return NetworkType.NO_NET;
        }
        // Ethernet is reported as WIFI too.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkType.WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.G2;
            // Every other subtype, including unknown ones and newer networks such as LTE, counts
            // as G3.
            default:
                return NetworkType.G3;
        }
    }

    public static NetworkType getConnectedNetworkType(Context context) {
        return getNetworkType(context);
    }

    public static boolean isConnected(Context context) {
        return getNetworkType(context) != NetworkType.NO_NET;
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }
}

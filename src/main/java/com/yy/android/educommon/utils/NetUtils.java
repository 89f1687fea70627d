/*
 * Reports whether the active, connected network is Wi-Fi by delegating to NetworkUtils.isWifi.
 */
package com.yy.android.educommon.utils;

import android.content.Context;

public final class NetUtils {

    private NetUtils() {
    }

    public static boolean isWifi(Context context) {
        return NetworkUtils.isWifi(context);
    }
}

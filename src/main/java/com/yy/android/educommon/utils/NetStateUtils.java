/*
 * Reports whether the active network is connected by delegating to
 * NetworkUtils.isNetworkConnected.
 */
package com.yy.android.educommon.utils;

import android.content.Context;

public final class NetStateUtils {

    private NetStateUtils() {
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}

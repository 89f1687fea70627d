/*
 * Another entry point that forwards to NetworkUtils.isNetworkConnected, so it handles a null
 * context the same way.
 */
package com.yy.android.educommon.utils;

import android.content.Context;

public final class NetworkStatusUtils {

    private NetworkStatusUtils() {
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}

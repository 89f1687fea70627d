/*
 * Delegates to NetworkUtils.isNetworkConnected, so a null context yields false.
 */
package com.lorlanex.android.platform.utils;

import android.content.Context;

public final class ConnectivityUtils {

    private ConnectivityUtils() {
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}

/*
 * Reads the active network from ConnectivityManager and sorts it into WIFI, G2, G3 or NO_NET.
 * NetworkWatcher uses isNetworkConnected and getConnectedNetworkType to derive its 0/1/2 status.
 */
package com.zaltenex.im;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public NetworkUtils() {
    }

    /**
     * Unlike getConnectedNetworkType, this does not check the connection state, so a network that
     * exists but is not CONNECTED is still classified.
     */
    public static NetworkUtils.NetworkType getNetworkType(Context mContext) {
        NetworkInfo networkInfo = getConnectivityManager(mContext).getActiveNetworkInfo();
        return networkInfo == null ? NetworkUtils.NetworkType.NO_NET : resolveNetworkType(networkInfo);
    }

    /**
     * Returns NO_NET both when there is no active network and when the active one is not
     * CONNECTED.
     */
    public static NetworkUtils.NetworkType getConnectedNetworkType(Context mContext) {
        NetworkInfo networkInfo = getConnectivityManager(mContext).getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            return resolveNetworkType(networkInfo);
        } else {
            return NetworkUtils.NetworkType.NO_NET;
        }
    }

    /**
     * False when there is no active network or when its state is anything other than CONNECTED.
     */
    public static boolean isNetworkConnected(Context mContext) {
        NetworkInfo networkInfo = getConnectivityManager(mContext).getActiveNetworkInfo();
        return networkInfo == null?false:networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    private static ConnectivityManager getConnectivityManager(Context mContext) {
        return (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * WIFI is decided by network type alone. Any other type is sorted by subtype: 0 gives NO_NET,
     * 1 or 2 give G2, and every other value, listed or not, gives G3. For example, subtype 13
     * falls through the default to G3.
     */
    private static NetworkUtils.NetworkType resolveNetworkType(NetworkInfo networkInfo) {
        NetworkUtils.NetworkType resultNetworkType = NetworkUtils.NetworkType.NO_NET;
        if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            resultNetworkType = NetworkUtils.NetworkType.WIFI;
        } else {
            switch(networkInfo.getSubtype()) {
                case 0:
                    resultNetworkType = NetworkUtils.NetworkType.NO_NET;
                    break;
                case 1:
                case 2:
                    resultNetworkType = NetworkUtils.NetworkType.G2;
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    resultNetworkType = NetworkUtils.NetworkType.G3;
                    break;
                default:
                    resultNetworkType = NetworkUtils.NetworkType.G3;
            }
        }

        return resultNetworkType;
    }

    public static enum NetworkType {
        G2(""),
        G3(""),
        WIFI("WIFI"),
        NO_NET("NO_NET");

        public String label;

        private NetworkType(String label) {
            this.label = label;
        }
    }
}

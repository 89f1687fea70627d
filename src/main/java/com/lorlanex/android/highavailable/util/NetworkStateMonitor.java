/*
 * Wraps one default-network callback of ConnectivityManager and forwards its available and lost
 * events to a single Listener. register creates and registers the callback once. Later calls do
 * nothing until unregister removes it and clears the field. The listener is read when each event
 * arrives, so setListener may be called before or after register.
 */
package com.lorlanex.android.highavailable.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/**
 * 监听默认网络：可用时回调 onAvailable，断开时回调 onLost。
 */
public class NetworkStateMonitor {

    public interface Listener {
        void onLost();

        void onAvailable();
    }

    private Listener listener;
    private ConnectivityManager.NetworkCallback callback;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A non-null callback means this monitor is already registered, so a second registration
        // is skipped.
        if (cm == null || callback != null) {
            return;
        }
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                if (listener != null) {
                    listener.onAvailable();
                }
            }

            @Override
            public void onLost(Network network) {
                if (listener != null) {
                    listener.onLost();
                }
            }
        };
        cm.registerDefaultNetworkCallback(callback);
    }

    public void unregister(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && callback != null) {
            cm.unregisterNetworkCallback(callback);
            // Cleared so that a later register builds and registers a new callback.
            callback = null;
        }
    }
}

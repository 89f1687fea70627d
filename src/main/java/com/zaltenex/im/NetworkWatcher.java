/*
 * Watches connectivity broadcasts and tells one listener when the derived network status changes.
 * Each broadcast is debounced through a Handler and then recomputed as 0 for none, 1 for WIFI and
 * 2 for any other network, and only a value that differs from the last one is reported. start must
 * come before stop, and after stop any pending update only logs a warning.
 */
package com.zaltenex.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class NetworkWatcher {
    private NetworkWatcher.Listener listener;
    private Context appContext;
    /**
     * Starts at 1, so if the first check finds WIFI, nothing is reported.
     */
    private int networkStatus = 1;
    /**
     * Created in a field initializer with the no-argument Handler constructor, so it binds to the
     * Looper of the thread that constructs the watcher, and that thread must have one.
     */
    private NetworkWatcher.NetworkHandler handler = new NetworkWatcher.NetworkHandler(this);
    private IMLog log;

    public NetworkWatcher(NetworkWatcher.Listener listener, IMLog log) {
        this.listener = listener;
        this.log = log;
    }

    public void start(Context context) {
        log.d("NetworkWatcher", "start");
        // Keeps the application context, so the registration does not hold on to the caller's
        // context.
        this.appContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.appContext.registerReceiver(this.receiver, filter);
    }

    public void stop() {
        log.d("NetworkWatcher", "stop");
        this.appContext.unregisterReceiver(this.receiver);
        this.appContext = null;
    }

    private void updateNetworkStatus() {
        if (this.appContext == null) {
            log.w("NetworkWatcher", "doUpdateNetworkStatus with context is null");
        } else {
            int newStatus = 0;
            // 0：无网络，1：WIFI，2：其他网络
            newStatus = NetworkUtils.isNetworkConnected(this.appContext) ?
                    NetworkUtils.getConnectedNetworkType(this.appContext) == NetworkUtils.NetworkType.WIFI ? 1 : 2
                    : 0;

            if (newStatus != this.networkStatus) {
                this.networkStatus = newStatus;
                if (this.listener != null) {
                    this.listener.onNetworkStatusChanged(this.networkStatus);
                }
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Debounce: dropping any pending update and posting a new one 100 ms later collapses a
            // burst of broadcasts into one check, made 100 ms after the last broadcast.
            NetworkWatcher.this.handler.removeMessages(101);
            NetworkWatcher.this.handler.sendEmptyMessageDelayed(101, 100L);
        }
    };

    public static interface Status {
    }

    private static class NetworkHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the watcher reachable; if the watcher has
         * been collected, the message is ignored.
         */
        private WeakReference<NetworkWatcher> watcherRef;

        public NetworkHandler(NetworkWatcher watcher) {
            this.watcherRef = new WeakReference<>(watcher);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the what value that the receiver posts triggers an update.
            if (msg.what == 101 && this.watcherRef.get() != null) {
                this.watcherRef.get().updateNetworkStatus();
            }
        }
    }

    public interface Listener {
        void onNetworkStatusChanged(int status);
    }
}

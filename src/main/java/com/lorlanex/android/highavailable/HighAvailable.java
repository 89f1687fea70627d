/*
 * Keeps the library's process-wide static state: the application context, an on/off flag, a host
 * set, a preloader and a network monitor. init saves the application context on every call. Only
 * the first call, under the class lock, fills the host set and registers one network listener.
 * When the network comes back, that listener clears the DNS cache, resets the refresher and
 * preloads the hosts again. getAppContext works only after init, and the connection code reads
 * isEnabled before it resolves a host.
 */
package com.lorlanex.android.highavailable;

import android.content.Context;

import com.lorlanex.android.highavailable.dns.DnsCache;
import com.lorlanex.android.highavailable.dns.DnsRefresher;
import com.lorlanex.android.highavailable.dns.HostPreloader;
import com.lorlanex.android.highavailable.log.HaLog;
import com.lorlanex.android.highavailable.util.NetworkStateMonitor;

import java.util.HashSet;
import java.util.Set;

/**
 * 主类。
 */
public class HighAvailable {
    /**
     * Guarded by the class lock, so the host set and the listener are set up only once.
     */
    private static boolean initialized;

    /**
     * Replaced inside init; the listener reads this field at the moment it fires.
     */
    private static HostPreloader preloader = new HostPreloader();
    private static Set<String> hosts = new HashSet<>();
    private static NetworkStateMonitor networkMonitor;

    private static Context appContext;
    private static boolean enabled = true;

    /**
     * 初始化
     *
     * @param context 传入 applicationContext
     */
    public static void init(Context context) {
        // Runs outside the lock on every call, so a later init still replaces the stored context.
        appContext = context.getApplicationContext();
        synchronized (HighAvailable.class) {
            if (!initialized) {
                hosts.add("im.alpha.example");
                hosts.add("fb.alpha.example");
                hosts.add("uagent.alpha.example");
                hosts.add("kjapi.alpha.example");
                hosts.add("mapp.alpha.example");
                hosts.add("kjapi.beta.example");
                hosts.add("mapp.beta.example");
                hosts.add("kjapi.gamma.example");
                hosts.add("mapp.gamma.example");
                hosts.add("gamma.bs2cdn.alpha.example");
                hosts.add("store1.bs2cdn.alpha.example");

                preloader = new HostPreloader();
                if (networkMonitor == null) {
                    networkMonitor = new NetworkStateMonitor();
                    networkMonitor.setListener(new NetworkStateMonitor.Listener() {
                        @Override
                        public void onLost() {
                            HaLog.info("HighAvailable", "network lost");
                        }

                        @Override
                        public void onAvailable() {
                            HaLog.info("HighAvailable", "network available");
                            // Old entries and refresher state are dropped first, so the preload
                            // starts from an empty cache.
                            DnsCache.clear();
                            DnsRefresher.reset();
                            preloader.preload(hosts);
                        }
                    });
                    networkMonitor.register(appContext);
                }

                initialized = true;
            }
        }
    }

    public static Context getAppContext() {
        if (appContext == null) {
            // SniSocketFactory calls this, so an HTTPS request sent to an IP fails here if init
            // never ran.
            throw new IllegalStateException("HighAvailable not set yet!");
        }

        return appContext;
    }

    public static void setEnabled(boolean enabled) {
        HighAvailable.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}

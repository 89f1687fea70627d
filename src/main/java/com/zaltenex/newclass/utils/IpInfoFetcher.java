/*
 * Collects the network kind and every non-loopback address of every interface on a background
 * thread named "ip-info", and stores them as JSON through CommonPreferences.setIpInfo. The map
 * keeps insertion order, so the JSON holds network, then error when listing failed, then ip.
 */
package com.zaltenex.newclass.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.zaltenex.newclass.storage.CommonPreferences;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Notes the device's network (its kind and this device's IP addresses) in the settings, where
 * feedback reports read it. Runs off the main thread.
 */
public class IpInfoFetcher {

    private IpInfoFetcher() {
    }

    public static void requestIpInfo(final Context context) {
        // Only the application context is held by the thread, so an activity passed in is not kept
        // alive by it.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("network", NetworkInfoHelper.getNetworkType(appContext).name());
                List<String> addresses = new ArrayList<>();
                try {
                    for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                            if (!address.isLoopbackAddress()) {
                                addresses.add(address.getHostAddress());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Addresses found before the failure are still stored; a null message is
                    // written as the text "null".
                    info.put("error", String.valueOf(e.getMessage()));
                }
                info.put("ip", addresses);
                CommonPreferences.getInstance().setIpInfo(new Gson().toJson(info));
            }
        }, "ip-info").start();
    }
}

/*
 * Keeps each host's resolved IP addresses in the app's private "pref_dns" shared preferences as a
 * JSON array, next to a second key holding an absolute expiry one hour after the save. Reads treat
 * a missing or expired entry as absent. Because of this, every saveIP both replaces the list and
 * restarts the hour.
 */
package com.zaltenex.android.hqdns;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CacheImpl implements ICache {

    private Context context;

    public CacheImpl(Context context) {
        this.context = context;
    }

    @Override
    public void saveIP(String host, List<String> ips) {
        // An empty list is never written, so saving [] leaves any earlier list and its expiry in
        // place.
        if (TextUtils.isEmpty(host) || ips == null || ips.isEmpty()) {
            return;
        }

        Gson gson = new Gson();
        // 60 * 60 * 1000 is 3,600,000 ms, so a list saved at time t stays readable until t + 1
        // hour; apply() updates the in-memory preferences at once and writes to disk later.
        context.getSharedPreferences("pref_dns", Context.MODE_PRIVATE)
                .edit()
                .putString("host_ip_" + host, gson.toJson(ips))
                .putLong("host_ip_" + host + "_expire_time", System.currentTimeMillis() + 60 * 60 * 1000)
                .apply();
    }

    @Override
    public List<String> getIPs(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        Gson gson = new Gson();
        SharedPreferences sp = context.getSharedPreferences("pref_dns", Context.MODE_PRIVATE);
        String jsonIps =
                sp.getString("host_ip_" + host, null);
        // A missing expiry reads as 0, which is always in the past, so a list without its expiry
        // key counts as expired.
        long expireExt = sp.getLong("host_ip_" + host + "_expire_time", 0);
        if (TextUtils.isEmpty(jsonIps) || System.currentTimeMillis() > expireExt) {
            DnsLog.log("ip cache is empty or expired! host:" + host);
            return null;
        }

        return gson.fromJson(jsonIps, new TypeToken<List<String>>() {
        }.getType());
    }

    @Override
    public void removeIP(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }

        context.getSharedPreferences("pref_dns", Context.MODE_PRIVATE)
                .edit()
                .remove("host_ip_" + host)
                .remove("host_ip_" + host + "_expire_time")
                .apply();
    }

    @Override
    public boolean contain(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences("pref_dns", Context.MODE_PRIVATE);
        long expireExt = sp.getLong("host_ip_" + host + "_expire_time", 0);
        // The strict less-than here differs from getIPs' greater-than: at the exact expiry
        // millisecond contain reports false while getIPs still returns the list.
        return (sp.contains("host_ip_" + host) && System.currentTimeMillis() < expireExt);
    }
}

/*
 * Process-wide singleton that fronts one IHttpDns resolver and skips hosts the caller has
 * excluded. Until init runs, lookups return null and preResolve does nothing, so callers fall back
 * to normal hostname use. Only the first init takes effect.
 */
package com.zaltenex.android.hqdns;

import android.content.Context;

import com.zaltenex.android.hqdns.http.HttpDnsImpl;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class HttpDnsManager {

    private static HttpDnsManager instance = new HttpDnsManager();

    private IHttpDns httpDns;

    /**
     * Lookups and preResolve skip hosts listed here, but changeIp does not check it; matching is
     * exact, case-sensitive string equality.
     */
    private List<String> excludedHosts = new ArrayList<String>(2);

    public static HttpDnsManager getInstance() {
        return instance;
    }

    private HttpDnsManager() {
    }

    /**
     * 初始化
     */
    public void init(Context context, OkHttpClient client, String agent, String license, long ipExpireDuration) {
        if (httpDns == null) {
            this.httpDns = new HttpDnsImpl(context, client, agent, license);
            // The duration, in ms, is how long a chosen IP stays pinned in memory before the next
            // cached one is taken.
            httpDns.setIpUseExpiredTime(ipExpireDuration);
        }
    }

    /**
     * 获取IP
     */
    public String getUseIp(String host) {
        if (httpDns == null || excludedHosts.contains(host)) {
            return null;
        }
        return httpDns.getUseIpByHost(host);
    }

    public String getIpAsync(String host) {
        if (httpDns == null || excludedHosts.contains(host)) {
            return null;
        }
        return httpDns.getIpByHostAsync(host);
    }

    /**
     * 预解析host
     */
    public void preResolve(String host) {
        if (httpDns == null || excludedHosts.contains(host)) {
            return;
        }
        httpDns.addResolveHost(host);
    }

    /**
     * 更换 host 的 IP
     */
    public synchronized String changeIp(String host) {
        if (httpDns == null) {
            return null;
        } else {
            // Only this method is synchronized, so it is serialized against other changeIp calls
            // but not against getUseIp or preResolve on the same resolver.
            return httpDns.changeResolveIp(host);
        }
    }

    public void addExcludedHost(String host){
        excludedHosts.add(host);
    }
}

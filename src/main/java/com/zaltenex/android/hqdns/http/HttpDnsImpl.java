/*
 * Picks one IP per host from two tiers: an in-memory map that pins the chosen IP until
 * ipExpireDuration passes, and the shared-preferences cache holding the remaining candidates.
 * Taking an IP removes it from the front of the cached list and saves the rest, which also
 * restarts the cache's hour. Each later pick therefore moves on to the next address. When the disk
 * cache is empty or expired, the host resolver is asked for fresh addresses, either in the calling
 * thread or asynchronously.
 */
package com.zaltenex.android.hqdns.http;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltenex.android.hqdns.CacheImpl;
import com.zaltenex.android.hqdns.ICache;
import com.zaltenex.android.hqdns.IHostResolver;
import com.zaltenex.android.hqdns.IHttpDns;
import com.zaltenex.android.hqdns.internal.HttpHostResolver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

public class HttpDnsImpl implements IHttpDns {

    /**
     * Host to the IP in use and the time it stops being used; expired entries are only dropped or
     * replaced when a lookup reaches them.
     */
    private Map<String, ResolveHost> resolvedCache = new HashMap<>(0);

    private ICache cache;
    private IHostResolver resolver;
    /**
     * Stays 0 until setIpUseExpiredTime runs, and then a pinned IP is expired from the next
     * millisecond on.
     */
    private long ipExpireDuration;

    public HttpDnsImpl(Context context, OkHttpClient client, String agent, String license) {
        this.cache = new CacheImpl(context);
        // Build-In Resolver
        this.resolver = new HttpHostResolver(context, client, agent, license, 3, cache);
    }

    
    @Override
    public String getIpByHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        ResolveHost resolveHost = resolvedCache.get(host);
        if (resolveHost != null) {
            if(resolveHost.isExpired()){
                resolvedCache.remove(host);
                // The expired entry is gone, so the recursive call takes the else branch and
                // recursion goes only one level deep.
                return getIpByHost(host);
            }else{
                return resolveHost.ip;
            }
        }else{
            List<String> ipList = cache.getIPs(host);
            if (ipList == null || ipList.isEmpty()) {
                // An http request sent to resolve the host
                ipList = resolver.resolveHost(host);
            } // else read ip from cache
            if (ipList != null && ipList.size() > 0) {
                // With cached [a, b], the first pick returns a and saves [b]; the next returns b,
                // but saveIP ignores the empty remainder, so [b] stays stored and b keeps coming
                // back until its hour runs out.
                String ip = ipList.remove(0);
                cache.saveIP(host, ipList);
                resolvedCache.put(host, ResolveHost.of(host, ip, expireAt()));
                return ip;
            }
        }
        return null;
    }

    private long expireAt(){
        return System.currentTimeMillis() + ipExpireDuration;
    }

    @Override
    public List<String> getIpsByHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        // Unlike getIpByHost, the whole list is returned and no entry is consumed or pinned.
        List<String> ipList = cache.getIPs(host);
        if (ipList == null || ipList.size() <= 0) {
            // An http request sent to resolve the host
            ipList = resolver.resolveHost(host);
        } // else read ip from cache

        return ipList;
    }

    @Override
    public void addResolveHost(String host) {
        // contain looks only at disk, so a host with a valid pinned IP but an expired disk entry
        // starts an async fetch and keeps its pin; with disk entries left, the next one replaces
        // the pin even if it is still valid.
        if (!cache.contain(host)) {
            // An async http request sent to resolve the host
            resolver.resolveHostAsync(host);
        }else{
            List<String> ipList = cache.getIPs(host);
            if (ipList != null && ipList.size() > 0) {
                String ip = ipList.remove(0);
                cache.saveIP(host, ipList);
                resolvedCache.put(host, ResolveHost.of(host,  ip, expireAt()));
            }
        }
    }

    @Override
    public void removeResolveHost(String host) {
        // 删除MEM的缓存
        resolvedCache.remove(host);
    }

    @Override
    public void setIpUseExpiredTime(long ms) {
        this.ipExpireDuration = ms;
    }

    @Override
    public String changeResolveIp(String host) {
        // Dropping the memory pin makes getIpByHost take the next disk entry, or resolve anew when
        // none is left.
        removeResolveHost(host);

        return getIpByHost(host);
    }

    public static class ResolveHost{
        String host;
        String ip;
        long expiredTime;
        public ResolveHost(){}
        public ResolveHost(String host, String ip, long expiredTime){
            this.host = host;
            this.ip = ip;
            this.expiredTime = expiredTime;
        }

        public static ResolveHost of(String host, String ip, long expiredTime){
            return new ResolveHost(host, ip, expiredTime);
        }

        public boolean isExpired(){
            // Strict greater-than: the IP is still valid at exactly expiredTime.
            return System.currentTimeMillis() > this.expiredTime;
        }

        @Override
        public String toString() {
            return "ResolveHost{" +
                    "host='" + host + '\'' +
                    ", ip='" + ip + '\'' +
                    ", expiredTime=" + expiredTime +
                    '}';
        }
    }

    @Override
    @Nullable
    public String getIpByHostAsync(@NonNull String host) {
        ResolveHost resolveHost = resolvedCache.get(host);
        if (resolveHost != null) {
            if(resolveHost.isExpired()){
                resolvedCache.remove(host);
            }else{
                return resolveHost.ip;
            }
        }
        // Consumes and pins the next disk entry like getIpByHost, but on a miss it only starts an
        // async fetch and returns null.
        List<String> ipList = cache.getIPs(host);
        if (ipList != null && ipList.size() > 0) {
            String ip = ipList.remove(0);
            cache.saveIP(host, ipList);
            resolvedCache.put(host, ResolveHost.of(host, ip, expireAt()));
            return ip;
        } else {
            // An async http request sent to resolve the host
            resolver.resolveHostAsync(host);
        }
        return null;
    }

    @Override
    @Nullable
    public List<String> getIpsByHostAsync(@NonNull String host) {
        // The full cached list is returned without consuming any entry; on a miss null comes back
        // while the fetch runs.
        List<String> ipList = cache.getIPs(host);
        if (ipList == null || ipList.size() <= 0) {
            // An async http request sent to resolve the host
            resolver.resolveHostAsync(host);
            return null;
        } // else read ip from cache

        return ipList;
    }

    @Override
    public void setPreResolveHosts(List<String> host) {
        if (host != null) {
            for (String host2 : host) {
                addResolveHost(host2);
            }
        }
    }

    @Override
    public String getUseIpByHost(String host) {

        // The resolver is never called here; an expired pin is simply skipped and is overwritten
        // if a disk entry is taken.
        ResolveHost resolveHost = resolvedCache.get(host);
        if (resolveHost != null) {
            if(!resolveHost.isExpired()){
                return resolveHost.ip;
            }
        }
        List<String> ipList = cache.getIPs(host);
        // read ip from cache
        if (ipList != null && ipList.size() > 0) {
            String ip = ipList.remove(0);
            cache.saveIP(host, ipList);
            resolvedCache.put(host, ResolveHost.of(host, ip, expireAt()));
            return ip;
        } else {
            // Returns null when the disk list is empty or expired, even though an expired memory
            // entry may still sit in the map.
            return null;
        }

    }
}

/*
 * Keeps one process-wide map from host to its resolved IPs and an expiry time; every access goes
 * through synchronized static methods, so all threads share one view. put replaces a host's entry
 * and restarts its ten-minute clock, and get hands out the first IP still listed. remove and
 * markIpFailed drop one IP, so the next get yields the following one.
 */
package com.lorlanex.android.highavailable.dns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 域名解析结果的内存缓存：每个域名一组 IP，过期（10 分钟）后不再使用。
 * 连接某 IP 失败时把它从该域名的列表中去掉。
 */
public final class DnsCache {

    /**
     * Ten minutes: 10 * 60 * 1000 = 600,000 ms, added to the time of put.
     */
    static final long TTL_MS = 10 * 60 * 1000L;

    private static final Map<String, Entry> CACHE = new HashMap<>();

    private static final class Entry {
        final List<String> ips;
        final long expireAt;

        Entry(List<String> ips, long expireAt) {
            this.ips = ips;
            this.expireAt = expireAt;
        }
    }

    private DnsCache() {
    }

    public static synchronized void put(String host, List<String> ips) {
        if (host == null || ips == null || ips.isEmpty()) {
            return;
        }
        // The list is copied, so later changes to the caller's list do not reach the cache, and
        // remove can edit this copy.
        CACHE.put(host, new Entry(new ArrayList<>(ips), System.currentTimeMillis() + TTL_MS));
    }

    /** 该域名当前可用的第一个 IP；没有或已过期时为 null。 */
    public static synchronized String get(String host) {
        Entry e = CACHE.get(host);
        if (e == null) {
            return null;
        }
        // Expiry is checked only when reading; stale or emptied entries are dropped here rather
        // than by a timer.
        if (System.currentTimeMillis() > e.expireAt || e.ips.isEmpty()) {
            CACHE.remove(host);
            return null;
        }
        return e.ips.get(0);
    }

    public static synchronized void remove(String host, String ip) {
        Entry e = CACHE.get(host);
        if (e != null) {
            e.ips.remove(ip);
            if (e.ips.isEmpty()) {
                CACHE.remove(host);
            }
        }
    }

    public static void markIpFailed(String host, String ip) {
        remove(host, ip);
    }

    public static synchronized void clear() {
        CACHE.clear();
    }
}

/*
 * Returns an IP for a host, first from DnsCache and otherwise from the HttpDNS client, storing any
 * IP it gets for the cache's ten-minute lifetime; reset empties the cache so later lookups start
 * over.
 */
package com.lorlanex.android.highavailable.dns;

import com.zaltenex.android.hqdns.HttpDnsManager;

import java.util.Collections;

/**
 * 取域名的 IP：先看缓存，没有时向 HttpDNS 取（拿不到时发起后台解析，下次再取）。
 */
public final class DnsRefresher {

    private DnsRefresher() {
    }

    public static String getIpByHost(String host) {
        if (host == null || host.isEmpty()) {
            return null;
        }
        String ip = DnsCache.get(host);
        if (ip != null) {
            return ip;
        }
        // A null result leaves the cache untouched and is passed on as null.
        ip = HttpDnsManager.getInstance().getIpAsync(host);
        if (ip != null) {
            DnsCache.put(host, Collections.singletonList(ip));
        }
        return ip;
    }

    /** 网络切换后丢掉已取得的结果，重新解析。 */
    public static void reset() {
        DnsCache.clear();
    }
}

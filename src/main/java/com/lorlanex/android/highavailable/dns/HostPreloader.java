/*
 * Asks the HttpDNS client to resolve each host ahead of use and logs each one; a null set does
 * nothing, and nothing is written to DnsCache here.
 */
package com.lorlanex.android.highavailable.dns;

import com.lorlanex.android.highavailable.log.HaLog;
import com.zaltenex.android.hqdns.HttpDnsManager;

import java.util.Set;

/**
 * 预解析一组域名（交给 HttpDNS 在后台解析，结果在 DnsRefresher 取用时进入缓存）。
 */
public class HostPreloader {

    public void preload(Set<String> hosts) {
        if (hosts == null) {
            return;
        }
        for (String host : hosts) {
            HaLog.debug("HostPreloader", "preload " + host);
            HttpDnsManager.getInstance().preResolve(host);
        }
    }
}

/*
 * Keyed by host name, each entry holding that host's list of IP strings.
 */
package com.zaltenex.android.hqdns;

import java.util.List;

/**
 * 域名到 IP 列表的缓存。
 */
public interface ICache {

    void saveIP(String host, List<String> ips);

    List<String> getIPs(String host);

    void removeIP(String host);

    boolean contain(String host);
}

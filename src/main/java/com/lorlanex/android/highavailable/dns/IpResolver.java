/*
 * Forwards to DnsRefresher.getIpByHost, so null and empty hosts yield null.
 */
package com.lorlanex.android.highavailable.dns;

/**
 * 连接前把域名换成 IP；没有可用结果时为 null（照常按域名连接）。
 */
public final class IpResolver {

    private IpResolver() {
    }

    public static String resolve(String host) {
        return DnsRefresher.getIpByHost(host);
    }
}

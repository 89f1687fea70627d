/*
 * Blocking and Async lookups each come in single-IP and IP-list forms; the remaining members
 * manage pre-resolved hosts, IP expiry and switching a host to another IP.
 */
package com.zaltenex.android.hqdns;

import java.util.List;

/**
 * HttpDNS：按域名取得可用 IP，解析结果有缓存，可以预解析和更换 IP。
 */
public interface IHttpDns {

    String getIpByHost(String host);

    List<String> getIpsByHost(String host);

    String getIpByHostAsync(String host);

    List<String> getIpsByHostAsync(String host);

    /** 只读缓存，不发起解析。 */
    String getUseIpByHost(String host);

    void addResolveHost(String host);

    void removeResolveHost(String host);

    void setPreResolveHosts(List<String> hosts);

    void setIpUseExpiredTime(long ms);

    String changeResolveIp(String host);
}

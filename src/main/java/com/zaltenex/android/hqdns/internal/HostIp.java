/*
 * Gson target: the JSON key hosts maps to mHosts through SerializedName, while host and iplist use
 * their own field names.
 */
package com.zaltenex.android.hqdns.internal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * HttpDNS 服务 host2allip 的返回：每个域名一项，带 IP 列表。
 */
public class HostIp {

    @SerializedName("hosts")
    public List<Host> mHosts;

    public static class Host {
        public String host;
        public List<String> iplist;
    }
}

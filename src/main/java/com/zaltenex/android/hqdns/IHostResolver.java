package com.zaltenex.android.hqdns;

import java.util.List;

/**
 * 向 HttpDNS 服务查询域名的 IP 列表。
 */
public interface IHostResolver {

    /** 同步查询，失败返回 null。 */
    List<String> resolveHost(String host);

    /** 后台查询，结果写入缓存。 */
    void resolveHostAsync(String host);
}

/*
 * Decides per host whether to look up an IP: literals, localhost and recently failed hosts are
 * skipped, and reportFailure starts a ten-minute pause that shouldResolve lifts once it has
 * passed.
 */
package com.lorlanex.android.highavailable.dns;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 决定哪些域名改用 IP 连接：IP 字面量、localhost 不解析；按域名连接失败后的 10 分钟内也不解析。
 */
public final class SniHostPolicy {

    private static final long FAILURE_BACKOFF_MS = 10 * 60 * 1000L;
    private static final Pattern IPV4 = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$");
    private static final Map<String, Long> FAILED = new HashMap<>();

    private SniHostPolicy() {
    }

    public static synchronized boolean shouldResolve(String host) {
        if (host == null || host.isEmpty() || "localhost".equalsIgnoreCase(host)
                || IPV4.matcher(host).matches() || host.contains(":")) {
            return false;
        }
        Long failedAt = FAILED.get(host);
        if (failedAt != null) {
            // Example: a failure at time T blocks until T + 600,000 ms, and the first call after
            // that deletes the record and returns true.
            if (System.currentTimeMillis() - failedAt < FAILURE_BACKOFF_MS) {
                return false;
            }
            FAILED.remove(host);
        }
        return true;
    }

    public static synchronized void reportFailure(String host) {
        if (host != null) {
            FAILED.put(host, System.currentTimeMillis());
        }
    }
}

/*
 * Forwards messages and throwables under the HqDns tag to a volatile logger. Each call reads the
 * logger once into a local, so a setLogger(null) from another thread between the check and the
 * call cannot throw.
 */
package com.zaltenex.android.hqdns;

/**
 * HttpDNS 的日志出口，由应用通过 setLogger 接到自己的日志上；没有设置时不输出。
 */
public final class DnsLog {

    private static final String TAG = "HqDns";

    private static volatile ILog logger;

    private DnsLog() {
    }

    public interface ILog {
        void i(String tag, String msg);

        void e(String tag, Throwable tr);
    }

    public static void setLogger(ILog log) {
        logger = log;
    }

    public static void log(String msg) {
        ILog l = logger;
        if (l != null) {
            l.i(TAG, msg);
        }
    }

    public static void log(Throwable tr) {
        ILog l = logger;
        if (l != null) {
            l.e(TAG, tr);
        }
    }
}

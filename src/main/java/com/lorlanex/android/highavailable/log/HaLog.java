/*
 * Sends each level to the logger given to setLogger, or to android.util.Log while none is set;
 * setting null switches back to logcat.
 */
package com.lorlanex.android.highavailable.log;

import android.util.Log;

/**
 * 高可用模块的日志：setLogger 设置出口，未设置时写到 logcat。
 */
public final class HaLog {

    /**
     * volatile, so a logger set on one thread is seen by threads that log.
     */
    private static volatile HALogger logger;

    private HaLog() {
    }

    public static void setLogger(HALogger l) {
        logger = l;
    }

    public static void debug(String tag, String msg) {
        // Read once into a local, so the null check and the call use the same logger even if
        // setLogger runs in between.
        HALogger l = logger;
        if (l != null) {
            l.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        HALogger l = logger;
        if (l != null) {
            l.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        HALogger l = logger;
        if (l != null) {
            l.w(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        HALogger l = logger;
        if (l != null) {
            l.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }
}

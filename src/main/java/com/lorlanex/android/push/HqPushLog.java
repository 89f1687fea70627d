/*
 * Sends push-module messages to a logger installed with setLogger, or to Android Log under tag
 * HqPush when none is set. Messages without an error go at info level and those with one at
 * warning level.
 */
package com.lorlanex.android.push;

import android.util.Log;

/**
 * 推送模块的日志：setLogger 接到应用的日志上，未设置时写到 logcat。
 */
public final class HqPushLog {

    private static final String TAG = "HqPush";

    public interface ILog {
        void log(String msg, Throwable tr);

        void log(String msg);
    }

    /**
     * volatile so a logger set on one thread is seen by the logging threads; each call reads it
     * once into a local, so a concurrent reset to null cannot cause a call on null.
     */
    private static volatile ILog logger;

    private HqPushLog() {
    }

    /**
     * Passing null restores the logcat fallback.
     */
    public static void setLogger(ILog log) {
        logger = log;
    }

    public static void log(String msg) {
        ILog l = logger;
        if (l != null) {
            l.log(msg);
        } else {
            Log.i(TAG, msg);
        }
    }

    public static void log(String msg, Throwable tr) {
        ILog l = logger;
        if (l != null) {
            l.log(msg, tr);
        } else {
            Log.w(TAG, msg, tr);
        }
    }
}

/*
 * Forwards error calls unchanged to Logger.error, which builds the tag and message and writes
 * them.
 */
package com.yy.android.educommon.log;

/**
 * Logger 的简写入口。
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void error(Object tag, Object... args) {
        Logger.error(tag, args);
    }
}

/*
 * Receives the module's log lines by level once it is passed to HaLog.setLogger.
 */
package com.lorlanex.android.highavailable.log;

/**
 * 高可用模块日志的出口。
 */
public interface HALogger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}

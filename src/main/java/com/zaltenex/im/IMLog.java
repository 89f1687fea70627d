/*
 * The logging sink the IM code writes to, with four levels that each take a tag and a message; the
 * host app supplies it.
 */
package com.zaltenex.im;

/**
 * IM 模块的日志出口，由使用方实现。
 */
public interface IMLog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}

package com.edu.common;

/**
 * 推送 SDK 的日志输出。
 */
public interface ILogger {
    void print(int level, String msg);
}

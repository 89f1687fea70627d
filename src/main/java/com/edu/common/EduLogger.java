package com.edu.common;

/**
 * 通用基础类
 *  1. 日志打印
 */
public class EduLogger{
    /**
     * 日志等级
     */
    public static int level = 1;

    /**
     * 日志输出接口
     */
    public static ILogger logger;

    /**
     * 设置日志级别
     * @param level 日志级别
     */
    public static void setLevel(int level) {
        EduLogger.level = level;
    }

    /**
     * 写日志
     *
     * @param priority 日志级别
     * @param message 日志字符串
     */
    public static void log(int priority, String message) {
        // Nothing prints until logger is set. Priorities below level are dropped, so the default
        // level 1 passes priorities 1 and up.
        if (EduLogger.logger != null && priority >= level) {
            EduLogger.logger.print(priority, message);
        }
    }

    /**
     * 写信息日志
     *
     * @param message 日志字符串
     */
    public static void info(String message) {
        if (EduLogger.logger != null) {
            // Always prints at priority 1 and skips the level check, provided a logger is set.
            logger.print(1, message);
        }
    }
}

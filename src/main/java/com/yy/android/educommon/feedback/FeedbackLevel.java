/*
 * Lists the severities a feedback report can carry, each holding the lowercase string that
 * sendFeedback sends in the "loglevel" form field.
 */
package com.yy.android.educommon.feedback;

/**
 * 反馈日志的等级
 *
 */
public enum FeedbackLevel {
    /**
     * 日志
     */
    INFO("info"),
    /**
     * 错误
     */
    ERROR("error"),
    /**
     * 致命
     */
    FATAL("fatal"),
    /**
     * 反馈
     */
    FEEDBACK("feedback"),
    /**
     * 捕获的异常
     */
    CRASH("crash"),

    /**
     * 警告
     */
    WARN("warn");

    private String name;

    FeedbackLevel(String name) {
        this.name = name;
    }

    /**
     * 获取名字，服务器上使用
     * @return 名字
     */
    public String getValue() {
        return name;
    }
}

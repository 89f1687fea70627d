/*
 * The base for message payloads. Each subclass reports its ContentType. progress and total are
 * mutable transfer counters, both 0 until set, and nothing checks that progress stays at or below
 * total.
 */
package com.zaltenex.im.content;

/**
 * 消息内容的基类，记录类型与传输进度。
 */
public abstract class MessageContent {
    private long progress;
    private long total;

    public abstract ContentType getType();

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}

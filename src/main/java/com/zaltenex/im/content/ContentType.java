/*
 * Message content kinds with integer codes. fromValue maps 1 to IMAGE and every other value,
 * unknown ones included, to TEXT.
 */
package com.zaltenex.im.content;

/**
 * 消息内容类型。
 */
public enum ContentType {
    TEXT(0),
    IMAGE(1);

    private final int value;

    ContentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ContentType fromValue(int value) {
        return value == IMAGE.value ? IMAGE : TEXT;
    }
}

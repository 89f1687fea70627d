/*
 * Conversation kinds with integer codes. fromValue scans all constants for a matching code, so a
 * new constant needs no change there; an unmatched code, for example 5, falls back to ROOM.
 */
package com.zaltenex.im.message;

/**
 * 会话类型，value 为与 IM 底层库交换的整数。
 */
public enum ConversationType {
    ROOM(0),
    CUSTOMER_SERVICE(1),
    SYSTEM(2);

    private final int value;

    ConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** 未知的值按 ROOM 处理。 */
    public static ConversationType fromValue(int value) {
        for (ConversationType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return ROOM;
    }
}

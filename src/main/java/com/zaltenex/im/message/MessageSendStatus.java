/*
 * Send states with codes -1, 0 and 1. fromValue maps -1 to SENDING, 0 to SEND_SUCCESS and every
 * other code to SEND_FAIL. A code such as 7 therefore comes back from getValue as 1.
 */
package com.zaltenex.im.message;

/**
 * 消息发送状态；底层库回调的错误码为 0 表示发送成功，其余为失败。
 */
public enum MessageSendStatus {
    SENDING(-1),
    SEND_SUCCESS(0),
    SEND_FAIL(1);

    private final int value;

    MessageSendStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MessageSendStatus fromValue(int value) {
        if (value == SENDING.value) {
            return SENDING;
        }
        return value == 0 ? SEND_SUCCESS : SEND_FAIL;
    }
}

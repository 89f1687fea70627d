/*
 * Carries what a resend needs: a ConversationType held in the field named message, a message id
 * and a timestamp. They are set by one of two constructors and read back only through getters,
 * with no setters.
 */
package com.zaltenex.edu.component.message.event;

import com.zaltenex.im.message.ConversationType;

/**
 * 重新发送.
 */
public class ResendRequest {

    private ConversationType message;
    private long messageId;
    private long timestamp;

    public ResendRequest(ConversationType message, long messageId,
                         long timestamp) {
        this.timestamp = timestamp;
        this.message = message;
        this.messageId = messageId;
    }

    /**
     * This copy constructor reads the source's private fields directly. A null source throws
     * NullPointerException.
     */
    public ResendRequest(ResendRequest resendEvent) {
        this.message = resendEvent.message;
        this.messageId = resendEvent.messageId;
        this.timestamp = resendEvent.timestamp;
    }

    public ConversationType getMessage() {
        return message;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

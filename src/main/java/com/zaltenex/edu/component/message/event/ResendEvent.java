/*
 * A ResendRequest subtype that only forwards its three constructor arguments and adds nothing of
 * its own.
 */
package com.zaltenex.edu.component.message.event;

import com.zaltenex.im.message.ConversationType;

/**
 * 重新发送.
 */
public class ResendEvent extends ResendRequest {

    public ResendEvent(ConversationType message, long messageId,
                       long timestamp) {
        super(message, messageId, timestamp);
    }

}

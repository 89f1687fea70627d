/*
 * Builds local text notices. Each call returns a new ImMessage of the SYSTEM conversation type,
 * already marked as sent, from a fixed assistant sender.
 */
package com.zaltenex.edu.component.message.util;

import com.zaltenex.im.content.TextMessageContent;
import com.zaltenex.im.message.ConversationType;
import com.zaltenex.im.message.ImMessage;
import com.zaltenex.im.message.MessageSendStatus;
import com.zaltenex.im.user.Assistant;
import com.zaltenex.im.user.ImConfig;

public class SystemMessageFactory {

    public static ImMessage createSystemMessage(String content) {
        ImMessage imMessage = new ImMessage();
        imMessage.setConversationType(ConversationType.SYSTEM);
        // The timestamp is in whole seconds, truncated, so 5,999 ms becomes 5.
        imMessage.setTimestamp(System.currentTimeMillis() / 1000);
        imMessage.setSendStatus(MessageSendStatus.SEND_SUCCESS);
        // The assistant sender has id 0 and the MASTER config, and is created anew for every
        // message.
        imMessage.setSender(new Assistant(0, "课堂提示", ImConfig.MASTER));
        imMessage.setContent(new TextMessageContent(content));

        return imMessage;
    }
}

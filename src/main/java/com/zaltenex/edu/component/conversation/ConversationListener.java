/*
 * Declares the callbacks ConversationComponent invokes: IM events carrying messages arrive already
 * narrowed to the open conversation, and the component's own send results also come through
 * onNewMessages.
 */
package com.zaltenex.edu.component.conversation;

import com.zaltenex.im.content.MessageContentStatus;
import com.zaltenex.im.message.ImMessage;

import java.util.List;

public interface ConversationListener {
    void onMessageStatusChange(ImMessage message);

    void onQueryMessagesSuccess(List<ImMessage> messages);

    void onQueryMessagesFail();

    void onNewMessages(List<ImMessage> messages);

    void onMessageRecallChange(ImMessage message);

    void onMessageContentStatusChange(ImMessage message, MessageContentStatus status);

    void onMessageLoadProgress(ImMessage message, long progress, long fileSize);

    void onForceSwitchConversation(long switchId);
}

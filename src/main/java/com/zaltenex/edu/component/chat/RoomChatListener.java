/*
 * Callbacks a room chat consumer implements to receive new room messages, status changes and
 * recalls.
 */
package com.zaltenex.edu.component.chat;

import com.zaltenex.im.message.ImMessage;

import java.util.List;

public interface RoomChatListener {
    void onNewMessages(List<ImMessage> messages);

    void onMessageStatusChange(ImMessage newMessage);

    void onMessageRecallChange(ImMessage newMessage);
}

/*
 * No-op RoomChatListener whose three callbacks ignore every event, for places that need a listener
 * but should not react.
 */
package com.zaltenex.edu.component.chat;

import com.zaltenex.im.message.ImMessage;

import java.util.List;

public class EmptyRoomChatListener implements RoomChatListener {

    @Override
    public void onNewMessages(List<ImMessage> messages) {
    }

    @Override
    public void onMessageStatusChange(ImMessage newMessage) {
    }

    @Override
    public void onMessageRecallChange(ImMessage newMessage) {
    }
}

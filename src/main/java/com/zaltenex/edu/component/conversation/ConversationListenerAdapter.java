/*
 * Implements every ConversationListener callback as an empty method, so a subclass overrides only
 * the events it needs. Since onNewMessages also carries send results, leaving it empty ignores
 * those as well as incoming messages.
 */
package com.zaltenex.edu.component.conversation;

import com.zaltenex.im.content.MessageContentStatus;
import com.zaltenex.im.message.ImMessage;

import java.util.List;

public class ConversationListenerAdapter implements ConversationListener {
    @Override
    public void onMessageStatusChange(ImMessage message) {

    }

    @Override
    public void onQueryMessagesSuccess(List<ImMessage> messages) {

    }

    @Override
    public void onQueryMessagesFail() {

    }

    @Override
    public void onNewMessages(List<ImMessage> messages) {

    }

    @Override
    public void onMessageRecallChange(ImMessage message) {

    }

    @Override
    public void onMessageContentStatusChange(ImMessage message, MessageContentStatus status) {

    }

    @Override
    public void onMessageLoadProgress(ImMessage message, long progress, long fileSize) {

    }

    @Override
    public void onForceSwitchConversation(long switchId) {

    }
}

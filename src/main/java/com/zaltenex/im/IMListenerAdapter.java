/*
 * Implements every IMListener callback with an empty body, so a subclass can override just the
 * events it cares about and silently ignore the rest.
 */
package com.zaltenex.im;

import com.zaltenex.im.content.MessageContentStatus;
import com.zaltenex.im.message.ConversationType;
import com.zaltenex.im.message.ImMessage;
import com.zaltenex.im.user.Assistant;

import java.util.List;

public class IMListenerAdapter implements IMListener {
    /**
     * Can be called with null when MessageService receives a state code that
     * ConnectionState.fromCode does not know.
     */
    @Override
    public void onStateChange(ConnectionState state) {

    }

    @Override
    public void onBeKickOut(long expireTime, String desc) {

    }

    @Override
    public void onLoginFail(int errorCode, long account, String desc) {

    }

    @Override
    public void onLoginSuccess(String ip, int timeCost) {

    }

    @Override
    public void onNetworkState(int network) {

    }

    /**
     * The message carries only local id, conversation type, partner id and send status, not the
     * full content.
     */
    @Override
    public void onMessageStatusChange(ImMessage message) {

    }

    /**
     * Here the id is set as the message id rather than the local id, together with the recall flag
     * and the extra text.
     */
    @Override
    public void onMessageRecallChange(ImMessage message) {

    }

    @Override
    public void onMessageContentStatusChange(ImMessage message, MessageContentStatus status) {

    }

    @Override
    public void onMessageLoadProgress(ImMessage message, long current, long total) {

    }

    /**
     * desc is null when the native failure carried no description bytes.
     */
    @Override
    public void onQueryMessagesFail(int errCode, String desc) {

    }

    /**
     * messageList is never null here; it is empty when the result JSON had no msgList key.
     */
    @Override
    public void onQueryMessagesSuccess(boolean isNoMoreData, long partnerId, List<ImMessage> messageList) {

    }

    @Override
    public void onNewMessages(ConversationType type, long account, List<ImMessage> messageList) {

    }

    @Override
    public void onAssistantMultiTalkChange(boolean enable) {

    }

    @Override
    public void onAssistantListChange(List<Assistant> assistantList) {

    }

    @Override
    public void onForceSwitchConversation(long account) {

    }

    @Override
    public void onRoomAllChatEnableUpdate(boolean forbid) {

    }

    @Override
    public void onRoomMyChatEnableUpdate(boolean enable, long expTime) {

    }

    @Override
    public void onRoomTimeLimitUpdate(long timeLimit) {

    }

    @Override
    public void onRoomLengthLimitUpdate(long lengthLimit) {

    }

}

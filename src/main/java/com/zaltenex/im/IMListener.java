/*
 * Declares the callbacks that MessageService delivers by looping over every registered listener:
 * connection, login, network, message sending and download, history queries, new messages,
 * assistants and room chat rules. Message events carry parsed ImMessage objects or lists, and
 * connection events carry ConnectionState values turned from native codes.
 */
package com.zaltenex.im;

import com.zaltenex.im.content.MessageContentStatus;
import com.zaltenex.im.message.ConversationType;
import com.zaltenex.im.message.ImMessage;
import com.zaltenex.im.user.Assistant;

import java.util.List;

/**
 * Implementing this directly means writing every method, while extending IMListenerAdapter lets a
 * listener override only what it needs. MessageService can pass some arguments as null: state when
 * the code has no ConnectionState, and desc in onQueryMessagesFail when no bytes arrive.
 */
public interface IMListener {
    /**
     * 连接状态变化
     *
     * @param state 登录状态
     */
    void onStateChange(ConnectionState state);

    /**
     * 被踢下线
     *
     * @param expireTime 过期时间
     * @param desc       原因
     */
    void onBeKickOut(long expireTime, String desc);

    /**
     * 登录失败
     *
     * @param errorCode 错误码
     */
    void onLoginFail(int errorCode, long account, String desc);

    /**
     * 登录成功
     */
    void onLoginSuccess(String ip, int timeCost);

    /**
     * 网络状态变化
     */
    void onNetworkState(int network);

    /**
     * 消息状态变化
     */
    void onMessageStatusChange(ImMessage message);

    /**
     * 消息撤回状态变化
     */
    void onMessageRecallChange(ImMessage message);

    /**
     * 消息内容下载状态变化
     */
    void onMessageContentStatusChange(ImMessage message, MessageContentStatus status);

    /**
     * 消息下载进度
     */
    void onMessageLoadProgress(ImMessage message, long current, long total);

    /**
     * 查询历史消息失败
     */
    void onQueryMessagesFail(int errCode, String desc);

    /**
     * 查询历史消息成功
     */
    void onQueryMessagesSuccess(boolean isNoMoreData, long partnerId, List<ImMessage> messageList);

    /**
     * 接收到新消息
     */
    void onNewMessages(ConversationType type, long account, List<ImMessage> messageList);

    /**
     * 智能助理开启或关闭回调
     */
    void onAssistantMultiTalkChange(boolean enable);

    /**
     * 智能助理列表改变回调
     */
    void onAssistantListChange(List<Assistant> assistantList);

    /**
     * 收到强制切换会话回调
     */
    void onForceSwitchConversation(long account);

    /**
     * 收到全员禁言更改回调
     */
    void onRoomAllChatEnableUpdate(boolean forbid);

    /**
     * 收到用户禁言更改回调
     */
    void onRoomMyChatEnableUpdate(boolean enable, long expTime);

    /**
     * 收到发言间隔更改回调
     */
    void onRoomTimeLimitUpdate(long timeLimit);

    /**
     * 收到发言长度限制更改回调
     */
    void onRoomLengthLimitUpdate(long lengthLimit);
}

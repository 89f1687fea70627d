package com.lorlanex.android.push;

import android.content.Context;

/**
 * 消息分发
 */
public interface IPushMessageHandleListener {


    /**
     * 注册成功
     * @param context 上下文
     * @param regId 注册信息
     */
    void onRegisterSuccess(Context context, String regId);

    /**
     * 收到透传消息
     * @param context 上下文
     */
    void onThroughMessageArrived(Context context, String title, String content);


    /**
     * 点击消息
     * @param context 上下文
     */
    void onNotificationMessageClicked(Context context, String title, String content);

    /**
     * 通知消息到达
     * @param context 上下文
     * @param isForeground 是否在前台
     */
    void onNotificationMessageArrived(Context context, String title, String content, boolean isForeground);
}

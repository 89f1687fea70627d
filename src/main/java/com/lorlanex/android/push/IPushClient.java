package com.lorlanex.android.push;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 推送客户端
 * 职责：绑定及解绑用户账号、推送消息进度上报、订阅话题
 */
public interface IPushClient {

    /**
     * 初始化客户端
     */
    void init();

    /**
     * 绑定用户账号
     *
     * @param context 上下文
     * @param acc 用户账号
     */
    void setUserAccount(Context context, String acc);

    /**
     * 取消账号绑定
     *
     * @param context 上下文
     */
    void unregisterPush(Context context);



    /**
     * 订阅某个话题
     *
     * @param context 上下文
     * @param topic   话题
     */
    void subscribe(Context context, String topic);

    /**
     * 取消订阅某个话题
     *
     * @param context 上下文
     * @param topic   话题
     */
    void unsubscribe(Context context, String topic);


    /**
     * 上报某个消息到达
     * @param msgSeq 消息 id
     */
    void reportReceived(String msgSeq);

    /**
     * 上报某个消息被点击
     * @param msgSeq 消息 id
     */
    void reportClicked(String msgSeq);

    /**
     * 上报类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ReportType {

    }

    /**
     * 设置可接收时长
     *
     * @param context     上下文
     * @param startHour   开始小时
     * @param startMinute 开始分钟
     * @param endHour     结束小时
     * @param endMinute   结束分钟
     */
    void setAcceptTime(Context context, int startHour, int startMinute, int endHour, int endMinute);
}

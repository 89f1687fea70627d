/*
 * Serializable holder whose public fields keep a third-party account's ids, name and avatar; any
 * of them may be null.
 */
package com.lorlanex.android.account.entity;

/**
 * 微信登录后、绑定手机号前保留的微信账号信息。
 */
public class ThirdLoginBindBean implements java.io.Serializable {
    public String openId;
    public String unionId;
    public String weChatName;
    public String weChatAvatarUrl;
}

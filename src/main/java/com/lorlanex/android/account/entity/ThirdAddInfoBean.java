/*
 * Nickname and avatar URL that are sent as JSON in the third-party bind request.
 */
package com.lorlanex.android.account.entity;

/**
 * 第三方（微信）账号的附加资料。
 */
public class ThirdAddInfoBean {
    public String nickName;
    public String avatarUrl;
}

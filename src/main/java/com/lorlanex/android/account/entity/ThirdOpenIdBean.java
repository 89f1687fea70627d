package com.lorlanex.android.account.entity;

/**
 * 绑定第三方账号时提交的一个 openId：source 为来源（8 为微信），srvName 为对应的应用 id。
 */
public class ThirdOpenIdBean {
    public int source;
    public String openId;
    public String srvName;
}

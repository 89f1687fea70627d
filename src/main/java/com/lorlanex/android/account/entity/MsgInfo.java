package com.lorlanex.android.account.entity;

import java.util.Map;

/**
 * 账号服务返回的提示消息：msg 为正文，msgparam 中的值在正文中高亮显示；url 不为空时
 * 点击提示打开该网页。
 */
public class MsgInfo {
    public String msg;
    public String url;
    public Map<String, String> msgparam;
}

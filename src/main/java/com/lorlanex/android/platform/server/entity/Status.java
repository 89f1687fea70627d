package com.lorlanex.android.platform.server.entity;

/**
 * 接口返回的状态：code 为 0 表示成功，msg 为说明，tips 为给用户看的提示。
 */
public class Status {
    public int code;
    public String msg;
    public String tips;
}

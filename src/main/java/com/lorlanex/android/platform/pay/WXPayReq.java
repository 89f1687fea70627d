/*
 * Carries the fields that WXPay copies one to one into the SDK's PayReq.
 */
package com.lorlanex.android.platform.pay;

/**
 * 微信支付请求参数（由支付接口返回）。
 */
public class WXPayReq {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String packageValue;
    public String sign;
}

/*
 * Builds a WeChat SDK PayReq from a WXPayReq and sends it through an IWXAPI that is created and
 * registered with the app id at construction.
 */
package com.lorlanex.android.platform.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 通过微信 SDK 发起支付；结果由 wxapi.WXPayEntryActivity 收到。
 */
public class WXPay {

    private final IWXAPI api;
    private final String appId;

    public WXPay(Context context, String appId) {
        this.appId = appId;
        this.api = WXAPIFactory.createWXAPI(context, appId, false);
        // Registration happens once here, so pay can be called any number of times on this
        // instance.
        this.api.registerApp(appId);
    }

    /** 微信未安装等原因无法发起时返回 false。 */
    public boolean pay(WXPayReq req) {
        PayReq payReq = new PayReq();
        payReq.appId = req.appid == null ? appId : req.appid;
        payReq.partnerId = req.partnerid;
        payReq.prepayId = req.prepayid;
        payReq.nonceStr = req.noncestr;
        payReq.timeStamp = req.timestamp;
        payReq.packageValue = req.packageValue;
        payReq.sign = req.sign;
        // The boolean only says whether the request was handed to WeChat, not whether the payment
        // succeeded.
        return api.sendReq(payReq);
    }
}

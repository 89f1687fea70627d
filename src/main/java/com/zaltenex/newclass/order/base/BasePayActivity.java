/*
 * Base activity that starts Alipay, WeChat and JD payments and turns each result into a toast,
 * plus a callPhone call with the channel name on success. Alipay runs its blocking PayTask on a
 * new thread and posts the result string back through the WeakHandler as message what 1, which
 * onHandleMessage parses. JD results arrive in onActivityResult as JSON in an extra. WeChat and
 * study-card successes arrive as EventBus events, which is why the activity registers in onCreate
 * and unregisters in onDestroy. Subclasses override callPhone to react to a success.
 */
package com.zaltenex.newclass.order.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.order.OrderConfig;
import com.zaltenex.newclass.order.R;
import com.lorlanex.android.platform.pay.PayResult;
import com.lorlanex.android.platform.pay.WXPay;
import com.lorlanex.android.platform.pay.WXPayReq;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.jdpaysdk.author.JDPayAuthor;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class BasePayActivity extends OrderBaseActivity {

    /**
     * Created in onCreate, so showPermissionDeniedToast must not be called before onCreate has
     * run.
     */
    private WeakHandler payHandler;

    /**
     * Source-only marker for callPhone's argument; it lists no allowed values, so the strings
     * passed are not checked.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType {
    }

    @Override
    protected void onHandleMessage(Activity activity, Message msg) {
        super.onHandleMessage(activity, msg);
        // what 1 is the message posted by the payment thread in showPermissionDeniedToast,
        // carrying PayTask's raw result string.
        if (msg.what == 1) {
            PayResult payResult = new PayResult((String) msg.obj);
            String resultStatus = payResult.getResultStatus();

            Logger.info("pay", "alipay result: " + resultStatus);
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtils.showMessage(activity, R.string.pay_success);
                ((BasePayActivity) activity).callPhone("alipay");
            } else if (TextUtils.equals(resultStatus, "6001")) {//该笔订单用户主动取消支付
                ToastUtils.showMessage(activity, R.string.pay_cancel);
            } else if (TextUtils.equals(resultStatus, "8000")) {// 返回的支付结果中
                Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else {
                // 其他值判断为支付失败
                ToastUtils.showMessage(activity, R.string.pay_failure);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data or with another resultCode are left to the superclass only.
        if (data != null && 1024 == resultCode) {
            //JD 支付结果回调
            String jdpay_Result = data.getStringExtra("jdpay_Result");
            Logger.info(this, "jdpay result: " + jdpay_Result);
            // Malformed JSON or a missing payStatus throws and ends in the catch block, which logs
            // the error and shows the failure toast.
            try {
                JSONObject resultObject = new JSONObject(jdpay_Result);
                String payResult = resultObject.getString("payStatus");
                if ("JDP_PAY_CANCEL".equals(payResult)) {
                    ToastUtils.showMessage(this, "支付取消");
                } else if ("JDP_PAY_SUCCESS".equals(payResult)) {
                    ToastUtils.showMessage(this, "支付成功");
                    callPhone("jdpay");
                } else {
                    ToastUtils.showMessage(this, "支付失败");
                }
            } catch (Exception e) {
                Logger.error(this, e);
                ToastUtils.showMessage(this, "支付失败");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        payHandler = new WeakHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The base version only logs the channel.
     */
    protected void callPhone(@PayType String payType) {
        //默认只记录日志，有需要的子类覆盖此方法
        Logger.info(this, "onPaySuccess: " + payType);
    }

    /**
     * Runs an Alipay PayTask with payInfo on a new background thread, because pay blocks until the
     * payment flow returns. The result goes to payHandler, so parsing and toasts happen on the
     * main thread.
     */
    protected void showPermissionDeniedToast(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BasePayActivity.this);
                String result = alipay.pay(payInfo, true);

                // 结果交回主线程处理
                payHandler.sendMessage(Message.obtain(payHandler, 1, result));
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    protected void startWxPay(WXPayReq req) {
        // An empty app id throws before any WeChat request is built.
        if (TextUtils.isEmpty(OrderConfig.wxAppId)){
            throw new RuntimeException("wxpay appid is null");
        }
        WXPay wxPay = new WXPay(this, OrderConfig.wxAppId);
        wxPay.pay(req);
    }

    /**
     * The JD outcome is read back in onActivityResult as the jdpay_Result extra.
     */
    protected void startJdPay(String tokenId, String key, String deviceWidth) {
        JDPayAuthor jdPay = new JDPayAuthor();
        jdPay.author(this, tokenId, deviceWidth, OrderConfig.jdPayAppId, key, null);
    }

    /**
     * Event types other than the two pay-success cases are ignored.
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        switch (messageEvent.type) {
            case ON_PAY_SUCCESS:
                callPhone("wechatpay");
                break;
            case ON_STUDY_CARD_PAY_SUCCESS:
                callPhone("studycardpay");
            default:
                break;
        }
    }

}

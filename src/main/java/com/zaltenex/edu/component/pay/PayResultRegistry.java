/*
 * Turns payment-result broadcasts sent through LocalBroadcastManager into GoodsComponentState
 * events on the EventBus. One static receiver serves every caller, and registerReceiver and
 * unregisterReceiver add and remove that same object. Only success is ever forwarded: a generic
 * success action posts it directly, and the two wallet actions post it only when their result
 * extra is Success.
 */
package com.zaltenex.edu.component.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zaltenex.edu.AlipayResultSender;
import com.zaltenex.edu.component.pay.model.PayResult2;
import com.zaltenex.edu.module.goods.state.GoodsComponentState;

import de.greenrobot.event.EventBus;

/**
 * 支付结果注册类
 */
public class PayResultRegistry {
    /**
     * A single instance for the process, so unregisterReceiver removes exactly what
     * registerReceiver added.
     */
    private static PayResultReceiver receiver = new PayResultReceiver();

    public static void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("zaltenex.intent.action.WXPAY_RESULT");
        intentFilter.addAction("zaltenex.intent.action.ALIPAY_RESULT");
        intentFilter.addAction("zaltenex.intent.action.PAY_SUCCESS");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    public static void unregisterReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    private static class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A string switch throws on null, so an absent or empty action must return here first.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                // The generic success action posts Success without reading any extra.
                case "zaltenex.intent.action.PAY_SUCCESS": {
                    EventBus.getDefault()
                            .post(new GoodsComponentState(PayResult2.Success));
                    break;
                }
                case "zaltenex.intent.action.ALIPAY_RESULT":
                case "zaltenex.intent.action.WXPAY_RESULT": {
                    AlipayResultSender.PayResult2 payResult;
                    // Both wallet actions share this extra key and enum. A missing extra yields
                    // null, and that or any value other than Success posts nothing.
                    payResult = (AlipayResultSender.PayResult2) intent.getSerializableExtra("KAY_PAY_RESULT");
                    if (payResult == AlipayResultSender.PayResult2.Success) {
                        EventBus.getDefault()
                                .post(new GoodsComponentState(PayResult2.Success));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}

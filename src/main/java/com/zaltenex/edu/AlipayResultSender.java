/*
 * Broadcasts a payment result inside the app through LocalBroadcastManager: an Intent carrying the
 * PayResult2 value under a fixed extra key, heard only by receivers registered for the same action
 * string.
 */
package com.zaltenex.edu;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AlipayResultSender {

    public static void sendAlipayResult(Context ctx, PayResult2 result) {
        String action = "zaltenex.intent.action.ALIPAY_RESULT";
        Intent intent = new Intent(action);
        intent.putExtra("KAY_PAY_RESULT", result);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    public enum PayResult2 {
        Waiting,
        Success,
        Cancel,
        Fail
    }
}

/*
 * Handles the click broadcast that PushMessageHandler attaches to the notifications it builds. It
 * reads the message details back out of the intent extras, reports the click, then opens the
 * pushed target.
 */
package com.zaltenex.newclass.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 推送通知点击处理
 */
public class EduPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. This string matches the action set on the notification intent
        // in showPushNotification.
        if ("com.lorlanex.android.push.ACTION_NOTIFICATION_CLICKED".equals(intent.getAction())) {
            Uri data = intent.getData();
            long expTime = intent.getLongExtra("extra_exp_time", 0L);
            String pushId = intent.getStringExtra("extra_push_id");
            String msgId = intent.getStringExtra("extra_msg_id");
            String msgTitle = intent.getStringExtra("extra_msg_title");

            PushReportHelper.reportClicked(context, msgId, pushId);
            PushMessageHandler.openPushTarget(context, data != null ? data.toString() : null, msgTitle);
        }
    }
}

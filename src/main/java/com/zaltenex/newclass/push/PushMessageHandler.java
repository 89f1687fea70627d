/*
 * Receives push callbacks from the push SDK and decides what to show and where a click leads.
 * Arriving messages are parsed from their JSON extras, reported as received, filtered by event
 * type and expiry, and turned into a system notification whose tap broadcasts to EduPushReceiver.
 * Notification clicks delivered by the SDK are parsed here instead. Both click paths end in
 * openPushTarget, and a successful registration limits delivery to a daily time window.
 */
package com.zaltenex.newclass.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.ui.home.HomeActivity;
import com.zaltenex.newclass.utils.AppUrlRouter;
import com.zaltenex.newclass.utils.AppHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.push.IPushClient;
import com.lorlanex.android.push.IPushMessageHandleListener;
import com.lorlanex.android.push.PushManager;
import com.yy.android.educommon.log.Logger;

public class PushMessageHandler implements IPushMessageHandleListener {

    @Override
    public void onThroughMessageArrived(Context context, String msgId, String extras) {
        // Pass-through and notification arrivals share one path, and the SDK message id becomes
        // the pushId argument.
        handlePushMessage(context, extras, msgId);
    }

    @Override
    public void onNotificationMessageArrived(Context context, String msgId, String extras, boolean isNotice) {
        handlePushMessage(context, extras, msgId);
    }

    @Override
    public void onNotificationMessageClicked(Context context, String msgId, String extras) {
        handleNotificationClick(context, extras);
    }

    public static void handlePushMessage(Context context, String extras, String pushId) {
        // extras must be JSON shaped as PushData wrapping a PushMessageData. The received report
        // uses the msgId from that payload, with the SDK id passed as the second value.
        PushData<PushMessageData> data = new Gson().fromJson(extras, new TypeToken<PushData<PushMessageData>>(){}.getType());
        String msgId = String.valueOf(data.getMsgId());
        PushReportHelper.reportReceived(context, msgId, pushId);

        int eventType = data.getEvType();
        PushMessageData messageData = data.getData();
        // Only event types 0 and 1 produce a notification. Any other type is reported as received
        // and otherwise ignored.
        switch (eventType) {
            case 0:
            case 1:
                // expTime is in seconds, so it is scaled to milliseconds before the comparison. A
                // value of 0 means no expiry and shows the notification. A future value also shows
                // it. A past or negative value is logged and dropped, for example expTime 5
                // becomes 5000 ms, which is long past.
                if (messageData.expTime == 0 || (messageData.expTime > 0 && messageData.expTime * 1000 > System.currentTimeMillis())) {
                    showPushNotification(context, messageData, pushId, msgId);
                } else {
                    com.yy.android.educommon.log.Logger.warn("PushMessageHandler", "push message is expired or expTime is invalid");
                }
                break;
        }
    }

    private static void showPushNotification(Context context, PushMessageData pushMessageData, String pushId, String msgId) {
        NotificationManager notificationManager = AppHelper.getNotificationManager(context);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "push_download_channel");
        // setDefaults(-1) is DEFAULT_ALL, which turns on the default sound, vibration and lights.
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(pushMessageData.title)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentText(pushMessageData.content)
                .setDefaults(-1);

        Intent intent = new Intent("com.lorlanex.android.push.ACTION_NOTIFICATION_CLICKED");
        // 指定接收器组件，点击后交给 EduPushReceiver 处理
        intent.setClassName(context, EduPushReceiver.class.getName());
        if (!TextUtils.isEmpty(pushMessageData.url)) {
            intent.setData(Uri.parse(pushMessageData.url));
        }
        intent.putExtra("extra_exp_time", pushMessageData.expTime);
        intent.putExtra("extra_msg_id", msgId);
        intent.putExtra("extra_push_id", pushId);
        intent.putExtra("extra_msg_title", pushMessageData.title);
        // With request code 0, intents that match by action, data and component share one
        // PendingIntent. FLAG_UPDATE_CURRENT then overwrites its extras with the newest message's
        // values.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Because the id is fixed at 1, each new notification replaces the one before. Auto-cancel
        // removes it once it is tapped.
        notificationManager.notify(1, notification);
    }

    public static void handleNotificationClick(Context context, String extras) {
        PushData<PushMessageData> data = new Gson().fromJson(extras, new TypeToken<PushData<PushMessageData>>(){}.getType());
        // No push id exists on this path, so null is sent next to the message id.
        PushReportHelper.reportClicked(context, String.valueOf(data.getMsgId()), null);

        openPushTarget(context, data.getData().url, data.getData().title);
    }

    public static void openPushTarget(Context context, String url, String title) {
        Intent intetnt = new Intent(context, HomeActivity.class);
        intetnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK is required because callers include broadcast receivers, not only activities.
        // After HomeActivity starts, the router is called only for a non-empty url, with a fixed
        // source label and the title.
        context.startActivity(intetnt);

        if (!TextUtils.isEmpty(url)) {
            AppUrlRouter.route(context, url, "推送", title);
        }
    }

    @Override
    public void onRegisterSuccess(Context context, String deviceId) {
        IPushClient pushClient = PushManager.getInstance().getPushClient();
        if (pushClient != null) {
            pushClient.setAcceptTime(context, 7, 30, 23, 30);
            com.yy.android.educommon.log.Logger.info(this, "onRegisterSuccess: setAcceptTime : 7:30-23:30");
        }
    }
}

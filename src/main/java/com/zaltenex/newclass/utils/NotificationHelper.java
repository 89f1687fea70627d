/*
 * Builds study-reminder notifications whose tap broadcasts the caller's action, with reminder
 * extras, explicitly to SchoolRemindAlarmReceiver. Both public methods fill an Intent and hand it
 * to notify, which wraps it in a PendingIntent and posts it; the notification id also serves as
 * the PendingIntent request code.
 */
package com.zaltenex.newclass.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.velrono.data.server.cspro.entity.NoticeSettingBean;
import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.receiver.SchoolRemindAlarmReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The study reminder notifications. A tap sends the given action to SchoolRemindAlarmReceiver,
 * with the extras that the opened screen reads.
 */
public class NotificationHelper {

    /**
     * On Android 8 and later a notification shows only if a channel with this id exists.
     */
    private static final String CHANNEL_ID = "push_download_channel";

    /** The private-school reminder: the tap opens the category phase list of these categories. */
    public static void showNotification(Context context, String text, List<CSCategoryTotalBean> totalBeans, String action) {
        Intent intent = new Intent(action);
        // The extra needs an ArrayList, so the list is copied; a null list throws here.
        intent.putParcelableArrayListExtra("extra_cs_category_infos", new ArrayList<>(totalBeans));
        // The fixed id 2 makes each new private-school reminder replace the previous one.
        notify(context, text, intent, 2);
    }

    /** The CSPro study reminder: the tap opens that goods' CSPro home. */
    public static void showNotification(Context context, String text, NoticeSettingBean bean, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("extra_second_category_id", bean.getSecondCategoryId());
        intent.putExtra("extra_goods_id", bean.getGoodsId());
        intent.putExtra("extra_goods_name", bean.getGoodsName());
        intent.putExtra("extra_end_time", bean.getEndTime());
        // Stored as a long extra, so a reader must use getLongExtra.
        intent.putExtra("extra_buy_order_id", (long) bean.getBuyOrderId());
        intent.putExtra("extra_buy_type", bean.getBuyType());
        intent.putExtra("extra_goods_type", bean.getGoodsType());
        // Each goods gets its own id, e.g. goods id 10 gives 13, so reminders for different goods
        // stay side by side.
        notify(context, text, intent, 3 + bean.getGoodsId());
    }

    private static void notify(Context context, String text, Intent intent, int id) {
        // Setting the class makes the broadcast explicit, so only that receiver gets it.
        intent.setClassName(context, SchoolRemindAlarmReceiver.class.getName());
        // With the same request code, FLAG_UPDATE_CURRENT replaces the extras of an existing
        // matching PendingIntent; Android 12 and later require a mutability flag such as
        // FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        NotificationManager manager = AppHelper.getNotificationManager(context);
        manager.notify(id, notification);
    }
}

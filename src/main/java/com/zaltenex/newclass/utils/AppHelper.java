/*
 * Creates the app's notification channel at start-up, reports whether notifications are enabled,
 * and opens the system notification settings for this package.
 */
package com.zaltenex.newclass.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/** Notification channel set-up at start, and the app's notification settings. */
public class AppHelper {

    /** The channel of push and download notifications. */
    public static final String CHANNEL_ID = "push_download_channel";

    private AppHelper() {
    }

    public static void init(Context context) {
        // Notification channels exist only from Android O on. On earlier versions init does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getNotificationManager(context);
            // The channel is created only when it does not already exist, so init can be called on
            // every start without re-creating it.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNotificationSettings(Context context) {
        Intent intent;
        // From O on, this opens the app's notification settings page. Before O, it opens the app
        // details page, which is addressed by a package: uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
        }
        // NEW_TASK is needed so that a non-activity context, such as the application context, can
        // start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

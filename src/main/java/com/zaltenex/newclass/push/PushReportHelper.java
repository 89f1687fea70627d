/*
 * Forwards received and clicked reports for a message id to the push client held by PushManager.
 * When no client is available, the report is dropped rather than queued.
 */
package com.zaltenex.newclass.push;

import android.content.Context;

import com.lorlanex.android.push.IPushClient;
import com.lorlanex.android.push.PushManager;

public class PushReportHelper {
    public static void reportReceived(Context context, String messageId, String type) {
        IPushClient pushClient = PushManager.getInstance().getPushClient();
        if (pushClient != null) {
            pushClient.reportReceived(messageId);
        }

    }

    public static void reportClicked(Context context, String messageId, String type) {
        IPushClient pushClient = PushManager.getInstance().getPushClient();
        if (pushClient != null) {
            pushClient.reportClicked(messageId);
        }
    }
}

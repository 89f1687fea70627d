/*
 * Static wrappers around the push client held by PushManager, used to bind the user account and
 * manage subscriptions. Each method looks up the client on every call and does nothing when none
 * is available, so a call made while no client exists is dropped rather than queued.
 */
package com.zaltenex.newclass.push;

import android.content.Context;

import com.lorlanex.android.push.IPushClient;
import com.lorlanex.android.push.PushManager;

public class PushClientHelper {
    public static void setUserAccount(Context context, long userID) {
        IPushClient pushClient = PushManager.getInstance().getPushClient();
        if (pushClient != null) {
            // The numeric id is sent as its decimal string, so 12345 becomes "12345".
            pushClient.setUserAccount(context, String.valueOf(userID));
        }
    }
    public static void unregisterPush(Context context) {
        IPushClient pushClient = PushManager.getInstance().getPushClient();
        if (pushClient != null) {
            pushClient.unregisterPush(context);
        }
    }
    /**
     * Makes the same client call as unsubscribeAlias; only the parameter name differs.
     */
    public static void unsubscribe(Context context, String contentTitle) {
        IPushClient pushClient = PushManager.getInstance().getPushClient();
        if (pushClient != null) {
            pushClient.unsubscribe(context, contentTitle);
        }
    }
    public static void subscribeAlias(Context context, String alias) {
        IPushClient pushClient = PushManager.getInstance().getPushClient();
        if (pushClient != null) {
            pushClient.subscribe(context, alias);
        }
    }
    public static void unsubscribeAlias(Context context, String alias) {
        IPushClient pushClient = PushManager.getInstance().getPushClient();
        if (pushClient != null) {
            pushClient.unsubscribe(context, alias);
        }
    }
}

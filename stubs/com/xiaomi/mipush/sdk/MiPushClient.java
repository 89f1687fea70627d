// Stand-in for the Xiaomi push SDK (outside service, not served here). It keeps what the app asks
// for (app id and key, account, topics, accept time); there is no push service to reach, so
// registration never completes and no message arrives by itself. A test may hand the app's
// PushMessageReceiver the messages the service would send.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class MiPushClient {
    private static String appId;
    private static String appKey;
    private static String userAccount;
    private static final Set<String> topics = new CopyOnWriteArraySet<>();
    private static int[] acceptTime;

    private MiPushClient() {
    }

    public static void registerPush(Context context, String id, String key) {
        appId = id;
        appKey = key;
        Logger.log("registerPush " + id + ": no push service is reachable, not registered");
    }

    public static void unregisterPush(Context context) {
        appId = null;
        appKey = null;
        userAccount = null;
        topics.clear();
    }

    public static void setUserAccount(Context context, String account, String category) {
        userAccount = account;
    }

    public static void subscribe(Context context, String topic, String category) {
        topics.add(topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        topics.remove(topic);
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        acceptTime = new int[]{startHour, startMin, endHour, endMin};
    }
}

/*
 * Xiaomi-channel client: the account, unregister, subscribe and unsubscribe calls first queue the
 * matching push-server task from BasePushClient, then make the same call on the Xiaomi SDK on the
 * caller's thread. setAcceptTime goes only to Xiaomi, and init and the report methods are
 * inherited unchanged.
 */
package com.lorlanex.android.push.mi;

import android.content.Context;

import com.edu.push.IPushClient;
import com.lorlanex.android.push.BasePushClient;
import com.lorlanex.android.push.HqPushLog;

import java.util.concurrent.ExecutorService;

public class MiPushClient extends BasePushClient {

    public MiPushClient(String deviceId, String acc, String topic, String appKey, IPushClient.Way pushWay, ExecutorService asyncQueue, String pushUrl) {
        super(deviceId, acc, topic, appKey, pushWay, asyncQueue, pushUrl);
    }

    @Override
    public void setUserAccount(Context context, String acc) {
        // super parses acc as a long first, so a non-numeric account throws before the Xiaomi call
        // is made.
        super.setUserAccount(context, acc);
        HqPushLog.log("mi push set user account");
        com.xiaomi.mipush.sdk.MiPushClient.setUserAccount(context, acc, null);
    }

    @Override
    public void unregisterPush(Context context) {
        super.unregisterPush(context);
        com.xiaomi.mipush.sdk.MiPushClient.unregisterPush(context);
    }

    @Override
    public void subscribe(Context context, String topic) {
        super.subscribe(context, topic);
        com.xiaomi.mipush.sdk.MiPushClient.subscribe(context, topic, null);
    }

    @Override
    public void unsubscribe(Context context, String topic) {
        super.unsubscribe(context, topic);
        com.xiaomi.mipush.sdk.MiPushClient.unsubscribe(context, topic, null);
    }

    @Override
    public void setAcceptTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        com.xiaomi.mipush.sdk.MiPushClient.setAcceptTime(context, startHour, startMinute, endHour, endMinute, null);
    }
}

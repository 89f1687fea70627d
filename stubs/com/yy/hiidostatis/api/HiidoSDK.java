// Stand-in for the YY statistics SDK (outside analytics service, not served here): instance() is
// the one instance, getOptions() its options, appStartLaunchWithAppKey its start, reportTimesEvent
// and reportRawEvent its event calls. There is no statistics service to send to: events are only
// written to the log, with the uid the app's listener gives.
package com.yy.hiidostatis.api;

import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.defs.obj.Property;

public class HiidoSDK {
    private static final String TAG = "HiidoStatis";
    private static final HiidoSDK instance = new HiidoSDK();

    private final StatisOptions options = new StatisOptions();
    private String appKey;
    private String appId;
    private String from;
    private OnStatisListener listener;

    public static HiidoSDK instance() {
        return instance;
    }

    public StatisOptions getOptions() {
        return options;
    }

    public synchronized void appStartLaunchWithAppKey(Context context, String appKey, String appId, String from, OnStatisListener listener) {
        this.appKey = appKey;
        this.appId = appId;
        this.from = from;
        this.listener = listener;
    }

    /** An event with properties. */
    public void reportTimesEvent(long uid, String eventId, String label, Property properties) {
        Log.d(TAG, "event " + eventId + " uid=" + uidOr(uid) + " label=" + label + " " + properties + " (not sent: no statistics service)");
    }

    /** A raw event with up to four values. */
    public void reportRawEvent(long appId, String eventNo, String k1, String k2, String k3, String k4) {
        Log.d(TAG, "raw event " + eventNo + " app=" + appId + " uid=" + uidOr(0L) + " [" + k1 + "," + k2 + "," + k3 + "," + k4 + "] (not sent: no statistics service)");
    }

    private synchronized long uidOr(long uid) {
        if (uid != 0L || listener == null) {
            return uid;
        }
        return listener.getCurrentUid();
    }
}

// Stand-in for the YY statistics SDK (outside analytics service, not served here), under the
// names the caller uses: a.a() is the one instance, b() its options, a(Context, ...) its start and
// a(long, ...) its event calls. There is no statistics service to send to: events are only
// written to the log, with the uid the app's listener gives.
package com.yy.hiidostatis.api;

import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.defs.obj.j;

public class a {
    private static final String TAG = "HiidoStatis";
    private static final a instance = new a();

    private final StatisOptions options = new StatisOptions();
    private String appKey;
    private String appId;
    private String from;
    private OnStatisListener listener;

    public static a a() {
        return instance;
    }

    public StatisOptions b() {
        return options;
    }

    public synchronized void a(Context context, String appKey, String appId, String from, OnStatisListener listener) {
        this.appKey = appKey;
        this.appId = appId;
        this.from = from;
        this.listener = listener;
    }

    /** An event with properties. */
    public void a(long uid, String eventId, String label, j properties) {
        Log.d(TAG, "event " + eventId + " uid=" + uidOr(uid) + " label=" + label + " " + properties + " (not sent: no statistics service)");
    }

    /** A raw event with up to four values. */
    public void a(long appId, String eventNo, String k1, String k2, String k3, String k4) {
        Log.d(TAG, "raw event " + eventNo + " app=" + appId + " uid=" + uidOr(0L) + " [" + k1 + "," + k2 + "," + k3 + "," + k4 + "] (not sent: no statistics service)");
    }

    private synchronized long uidOr(long uid) {
        if (uid != 0L || listener == null) {
            return uid;
        }
        return listener.getCurrentUid();
    }
}

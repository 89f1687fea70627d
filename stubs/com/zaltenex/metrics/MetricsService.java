// Stand-in for the class platform's metrics SDK (outside module, not served here). It keeps the
// settings, room and labels the app gives it; there is no metrics server here, so records are
// only written to the log, and it never calls the listener's onWarnning by itself.
package com.zaltenex.metrics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class MetricsService {
    private static final String TAG = "Metrics";
    private static final MetricsService instance = new MetricsService();

    private String workDir;
    private String cacheDir;
    private String appId;
    private String appVersion;
    private String sdkVersion;
    private MetricsListener listener;
    private final Map<String, String> globalLabels = new HashMap<>();
    private Map<String, Object> room;

    private MetricsService() {
    }

    public static MetricsService getInstance() {
        return instance;
    }

    public synchronized void init(String workDir, String cacheDir, String appId, String appVersion, String sdkVersion) {
        this.workDir = workDir;
        this.cacheDir = cacheDir;
        this.appId = appId;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
    }

    public synchronized void setMetricsListener(MetricsListener listener) {
        this.listener = listener;
    }

    public synchronized void setGlobalLabel(Map<String, String> labels) {
        if (labels != null) {
            globalLabels.putAll(labels);
        }
    }

    public synchronized void enterRoom(long uid, String userName, long roomId, long sid, long subSid, long lessonId,
                                       String courseName, boolean enabled, String osVersion, String model,
                                       String cpuAbi, int cpuCount, float totalMemory) {
        Map<String, Object> r = new HashMap<>();
        r.put("uid", uid);
        r.put("userName", userName);
        r.put("roomId", roomId);
        r.put("sid", sid);
        r.put("subSid", subSid);
        r.put("lessonId", lessonId);
        r.put("courseName", courseName);
        r.put("enabled", enabled);
        r.put("osVersion", osVersion);
        r.put("model", model);
        r.put("cpuAbi", cpuAbi);
        r.put("cpuCount", cpuCount);
        r.put("totalMemory", totalMemory);
        room = r;
    }

    public synchronized void leaveRoom() {
        room = null;
    }

    /**
     * Unlike the SDK, where report calls send a record at once and commit calls queue it for a
     * batch, this stub only logs each record; now changes only the log's first word, and the room
     * from enterRoom is never added.
     */
    synchronized void record(String event, String kind, Map<String, Object> values, boolean now) {
        Log.d(TAG, (now ? "report " : "commit ") + kind + " " + event + " " + values + " labels=" + globalLabels
                + " (not sent: no metrics server)");
    }
}

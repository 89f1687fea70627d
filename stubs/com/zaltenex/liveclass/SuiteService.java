// Stand-in for the class platform's class-page ("suite") SDK (outside native module, not served here). It keeps the
// listeners the app registers and what the app sends (tail lights, hand-up, fetch-log answers,
// received coupons), and loads no native library. No class service is reachable from here, so a
// login or retry is answered, on the main thread, with onLoginResp(false, LOGIN_UNREACHABLE, ...),
// and the class shows no teacher, ads or notices. A test may hand the registered listeners the
// events the service would send; the teaching app in use is played through useTeachingApp, which
// keeps it as getAppId's answer.
package com.zaltenex.liveclass;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class SuiteService {
    /** The error code of a login that could not reach the service. */
    public static final int LOGIN_UNREACHABLE = -1;

    private final CopyOnWriteArraySet<SuiteListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    private long classroomContext;
    private String workDir;
    private int orgId;
    private String appId;
    private int version;
    private long myUid;
    private long lessonId;
    private int teachingAppId;

    public void init(long classroomContext, String workDir, int orgId, String appId, int version) {
        this.classroomContext = classroomContext;
        this.workDir = workDir;
        this.orgId = orgId;
        this.appId = appId;
        this.version = version;
    }

    public void uninit() {
        listeners.clear();
        classroomContext = 0L;
    }

    public void setMyUid(long uid) {
        myUid = uid;
    }

    public void addListener(SuiteListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(SuiteListener listener) {
        listeners.remove(listener);
    }

    /** The listeners registered now (for tests that play the service's part). */
    public List<SuiteListener> registeredListeners() {
        return new ArrayList<>(listeners);
    }

    /** What the app has sent, one line per call (for tests). */
    public List<String> sentCommands() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    public void login(long lessonId) {
        this.lessonId = lessonId;
        sent.add("login " + lessonId);
        answerLoginFailed();
    }

    public void retryLogin() {
        sent.add("retryLogin " + lessonId);
        answerLoginFailed();
    }

    private void answerLoginFailed() {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (SuiteListener l : listeners) {
                    l.onLoginResp(false, LOGIN_UNREACHABLE, "class service not reachable");
                }
            }
        });
    }

    /** 0: no teacher is known (the class has not been seen to start). */
    public long getTeacherUid() {
        return 0L;
    }

    public long[] getVrTeacherUids() {
        return new long[0];
    }

    /** The teaching app last said to be in use, 0 before any. */
    public int getAppId() {
        return teachingAppId;
    }

    /** The service's message that the teacher now uses this teaching app: kept, and told to the listeners. */
    public void useTeachingApp(int appId) {
        teachingAppId = appId;
        for (SuiteListener l : listeners) {
            l.onTeachingAppUse(appId);
        }
    }

    public List<CourseAd> getAdList() {
        return new ArrayList<>();
    }

    public List<CourseAd> getNoticeList() {
        return new ArrayList<>();
    }

    public void addTlight(int type, boolean on) {
        sent.add("addTlight " + type + " " + on);
    }

    public void handup() {
        sent.add("handup");
    }

    public void cancelHandup() {
        sent.add("cancelHandup");
    }

    public void requestFetchLogResp(boolean success) {
        sent.add("requestFetchLogResp " + success);
    }

    public void reportCouponReceived(List<Integer> couponIds, long courseId, long lessonId) {
        sent.add("reportCouponReceived " + couponIds + " " + courseId + " " + lessonId);
    }
}

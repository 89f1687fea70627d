/*
 * Decides whether a teacher-info page is shown by querying the lesson API once a lesson id is
 * known. onInit copies the app id, version, org id and lesson id from the launcher service, and it
 * fetches at once when the lesson id is non-zero or otherwise waits for an InteractiveHolder event
 * to supply one. Each fetch runs on its own thread and sets the flag true only when the response
 * holds a data object with a teacher key, and a TeacherInfoVisibilityEvent is posted whenever the
 * flag changes.
 */
package com.zaltenex.edu.component.teacher;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.LiveLauncher;
import com.zaltenex.edu.base.component.AbstractComponent;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.base.service.ServiceType;
import com.zaltenex.edu.component.teacher.event.TeacherInfoVisibilityEvent;
import com.zaltenex.edu.service.growth.event.InteractiveHolder;
import com.zaltenex.ghost.net.request.HttpRequest;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class TeacherInfoComponent extends AbstractComponent {
    /** Host of the lesson API (the lesson's teacher). Property "edu.lessons_host". */
    public static String LESSONS_HOST = System.getProperty("edu.lessons_host", "https://lessons.example");

    private String appId;
    private String appVersion;
    private int orgId;
    private long liveLessonId;

    /**
     * Starts false and stays unchanged when a fetch fails, because the catch block only logs.
     */
    private boolean showTeacherInfo = false;

    @Override
    public ComponentType getType() {
        return ComponentType.TeacherInfo;
    }

    @Override
    protected void onInit() {
        LiveLauncher liveLauncher = (LiveLauncher) getService(ServiceType.Launcher);
        appId = liveLauncher.getAppId();
        appVersion = liveLauncher.getAppVersion();
        orgId = liveLauncher.getOrgId();
        liveLessonId = liveLauncher.getLessonId();

        EventBus.getDefault().register(this);

        // Zero is treated as having no lesson yet, so the fetch is left to onEventMainThread.
        if (liveLessonId != 0) {
            fetchTeacherInfo();
        }
    }

    @Override
    protected void onUninit() {
        EventBus.getDefault().unregister(this);
    }

    public boolean getShowTeacherInfo() {
        return showTeacherInfo;
    }

    public long getLiveLessonId() {
        return liveLessonId;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(InteractiveHolder interactiveHolder) {
        // Events are used only while the id is still zero, so if an event also carries zero, the
        // next event triggers another fetch.
        if (liveLessonId == 0) {
            liveLessonId = interactiveHolder.getInteractive().lessonId;
            fetchTeacherInfo();
        }
    }

    /**
     * Runs on the fetch thread, so the event is posted from that thread, and repeating the same
     * value posts nothing.
     */
    private void updateShowTeacherInfo(boolean showTeacherInfo) {
        EduLog.logDebug("TeacherInfoComponent", "updateShowTeacherInfo " + showTeacherInfo);
        if (this.showTeacherInfo != showTeacherInfo) {
            this.showTeacherInfo = showTeacherInfo;
            EventBus.getDefault().post(new TeacherInfoVisibilityEvent(showTeacherInfo));
        }
    }

    private void fetchTeacherInfo() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // 查询课程信息（老师信息）
                    String getCourseUrl = LESSONS_HOST + "/mobile/v2/lessons/lessonByGreenLiveLessonId";
                    // Sends the values copied in onInit, plus a fixed os code and platform and the
                    // current millis as _t, and execute returns the body parsed below.
                    String resp = new HttpRequest.Builder().url(getCourseUrl).method("GET")
                            .addFormParam("_appid", appId)
                            .addFormParam("_os", "1")
                            .addFormParam("_v", appVersion)
                            .addFormParam("_t", "" + System.currentTimeMillis())
                            .addFormParam("org_id", "" + orgId)
                            .addFormParam("platform", "app")
                            .addFormParam("greenLiveLessonId", "" + liveLessonId)
                            .build()
                            .execute();
                    EduLog.logDebug("TeacherInfoComponent", "resp: " + resp);
                    // 若老师必须包含老师基本信息才显示老师信息页
                    JSONObject jsonObject = new JSONObject(resp);
                    // Example: a body without data, or whose data has no teacher key, sets false,
                    // while a non-JSON body or a non-object data throws and is only logged.
                    if (jsonObject.has("data")) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        if (dataJson.has("teacher")) {
                            updateShowTeacherInfo(true);
                        } else {
                            updateShowTeacherInfo(false);
                        }
                    } else {
                        updateShowTeacherInfo(false);
                    }
                } catch (Exception e) {
                    // 默认不显示老师信息
                    EduLog.logInfo("TeacherInfoComponent", "get teacher info fail: " + e);
                }
            }
        }.start();
    }
}

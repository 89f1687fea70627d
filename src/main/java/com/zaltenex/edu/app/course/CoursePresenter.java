/*
 * Opens and closes the course web app from class lifecycle callbacks. When a view is attached and
 * the course has not started, the view loads getStateUrl. A successful login with a non-zero
 * teacher uid, or a class begin, ends the app; a class end loads getEndStateUrl instead. Every
 * view call is skipped while no view is attached, so such callbacks are dropped rather than
 * queued.
 */
package com.zaltenex.edu.app.course;

import com.zaltenex.edu.service.course.CourseManager;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.liveclass.SuiteListenerAdapter;
import com.zaltenex.liveclass.SuiteService;

/**
 * 主持：在线课堂
 */
public class CoursePresenter implements CourseContract.Presenter {
    private CourseContract.View view;
    private CourseManager courseService;
    private SuiteService suiteService;
    private SuiteListener suiteListener;

    @Override
    public void attachView(CourseContract.View v) {
        setView((CourseContract.View) v);
    }

    public CoursePresenter(CourseManager courseService,
                           SuiteService suiteService) {
        this.courseService = courseService;
        this.suiteService = suiteService;
        suiteListener = new SuiteListenerAdapter() {
            @Override
            public void onLoginResp(boolean success, int error, String data) {
                // A successful login alone is not enough; the suite must also report a teacher
                // uid.
                if (success && CoursePresenter.this.suiteService.getTeacherUid() != 0) {
                    stopCourse();
                }
            }

            @Override
            public void onClassBegin(long duration) {
                stopCourse();
            }

            @Override
            public void onClassEnd(int reason) {
                openAlternateCourse();
            }
        };
        this.suiteService.addListener(suiteListener);
    }

    /**
     * The start check runs on every attach, so attaching again before the course starts reloads
     * the default page.
     */
    public void setView(CourseContract.View v) {
        this.view = v;
        if (!courseService.isStarted()) {
            openDefaultCourse();
        }
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void destroy() {
        // Only the listener is released here; the view reference is cleared separately by
        // detachView.
        this.suiteService.removeListener(suiteListener);
        suiteListener = null;
    }

    private void openDefaultCourse() {
        openCourse(courseService.getStateUrl());
    }

    private void stopCourse() {
        endCourse();
    }

    private void openAlternateCourse() {
        openCourse(courseService.getEndStateUrl());
    }

    /**
     * With no view attached the URL is dropped.
     */
    private void openCourse(String url) {
        if (view != null) {
            view.beginApp(url);
        }
    }

    private void endCourse() {
        if (view != null) {
            view.endApp();
        }
    }
}

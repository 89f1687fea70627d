// Stand-in for the class platform's class-page ("suite") SDK (outside native module, not served here). A listener
// that ignores every event; the app overrides the ones it wants.
package com.zaltenex.liveclass;

import com.zaltenex.liveclass.model.CoursewareInfo;

import java.util.List;

public class SuiteListenerAdapter implements SuiteListener {
    @Override
    public void onLoginResp(boolean success, int errorCode, String errorMessage) {
    }

    @Override
    public void onClassBegin(long teacherUid) {
    }

    @Override
    public void onClassEnd(int code) {
    }

    @Override
    public void onTeachingAppUse(int appId) {
    }

    @Override
    public void onClassroomBehaviorBegin(int num) {
    }

    @Override
    public void onClassroomBehaviorEnd(int num) {
    }

    @Override
    public void onHandupStudentUpdate(List<Long> uids) {
    }

    @Override
    public void onClassPermissionUpdate(int type, boolean on) {
    }

    @Override
    public void onRobotUpdate(boolean botConnected, int robotState) {
    }

    @Override
    public void onFetchLog(String messageId) {
    }

    @Override
    public void onCourseAdUpdate(List<CourseAd> ads) {
    }

    @Override
    public void onCourseNoticeUpdate(List<CourseAd> notices) {
    }

    @Override
    public void onVideoSizeChanged(boolean remote, long uid, int width, int height) {
    }

    @Override
    public void onCouponPushBroadcast(boolean show, List<Integer> couponIds) {
    }

    @Override
    public void onNoMoreCouponBroadcast() {
    }

    @Override
    public void onCoursewareInfoUpdate(boolean available, List<CoursewareInfo> coursewareList) {
    }
}

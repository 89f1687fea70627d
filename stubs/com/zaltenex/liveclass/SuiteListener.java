// Stand-in for the class platform's class-page ("suite") SDK (outside native module, not served here). The events
// the service sends to the app.
package com.zaltenex.liveclass;

import com.zaltenex.liveclass.model.CoursewareInfo;

import java.util.List;

public interface SuiteListener {
    void onLoginResp(boolean success, int errorCode, String errorMessage);

    void onClassBegin(long teacherUid);

    void onClassEnd(int code);

    void onTeachingAppUse(int appId);

    void onClassroomBehaviorBegin(int num);

    void onClassroomBehaviorEnd(int num);

    void onHandupStudentUpdate(List<Long> uids);

    void onClassPermissionUpdate(int type, boolean on);

    void onRobotUpdate(boolean botConnected, int robotState);

    void onFetchLog(String messageId);

    void onCourseAdUpdate(List<CourseAd> ads);

    void onCourseNoticeUpdate(List<CourseAd> notices);

    void onVideoSizeChanged(boolean remote, long uid, int width, int height);

    void onCouponPushBroadcast(boolean show, List<Integer> couponIds);

    void onNoMoreCouponBroadcast();

    void onCoursewareInfoUpdate(boolean available, List<CoursewareInfo> coursewareList);
}

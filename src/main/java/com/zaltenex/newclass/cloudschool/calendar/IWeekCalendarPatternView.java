/*
 * Implemented by the week calendar activity: it lends its subscription set and disk cache, and
 * receives the week's day statuses or a failure, the tutor's name and the tutor's feedback result.
 */
package com.zaltenex.newclass.cloudschool.calendar;

import com.velrono.data.server.entity.DateCalendarPrivateTask;
import com.velrono.data.server.response.TutorFeedbackRes;
import com.yy.android.educommon.cache.SimpleDiskLruCache;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * The week calendar screen as its presenter sees it.
 */
public interface IWeekCalendarPatternView {
    CompositeSubscription getCompositeSubscription();

    SimpleDiskLruCache getSimpleDiskLruCache();

    void onGetWeekCalendarSuccess(List<DateCalendarPrivateTask> dateCalendarPrivateTasks);

    void onGetWeekCalendarFailure();

    void refreshTeacherNameFinish(String teacherName);

    void refreshTeacherMessageFinish(TutorFeedbackRes res);
}

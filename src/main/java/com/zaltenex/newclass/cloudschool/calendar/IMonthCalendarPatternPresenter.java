/*
 * Contract for the month calendar screen: the presenter loads a month's task summaries between two
 * times, then a chosen day's task list, marks a task done, and enters a live class room. Results
 * come back through the view, keyed by the date string for day loads. The view lends its context,
 * subscription set and disk cache. Entering a room reports a token success, a token failure, or a
 * live info failure.
 */
package com.zaltenex.newclass.cloudschool.calendar;

import android.content.Context;

import com.velrono.data.server.entity.DateCalendarPrivateTask;
import com.velrono.data.server.entity.UdbToken;
import com.velrono.data.server.response.OnlineTaskRes;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.zaltenex.newclass.cloudschool.csv1.PrivateSchoolItem;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * Loads a month of cloud-school tasks and the tasks of a chosen day.
 */
public interface IMonthCalendarPatternPresenter {
    void getMonthCalendarTaskInfo(int type, String tag, long start, long end);

    void getSelectDateDetailTask(int type, String tag, String date);

    void saveTaskStatus(int taskId);

    void enterLiveClassRoom(int taskId);

    /**
     * The month calendar screen as its presenter sees it.
     */
    interface IMonthCalendarPatternView {
        void onGetMonthCalendarSuccess(List<DateCalendarPrivateTask> dateCalendarPrivateTasks);

        void onGetDateTaskSuccess(List<PrivateSchoolItem> list, String dateStr);

        void onGetDateTaskFail(String dateStr);

        Context getNetContext();

        CompositeSubscription getCompositeSubscription();

        SimpleDiskLruCache getSimpleDiskLruCache();

        void onEnterLiveClassGetUdbTokenSuccess(OnlineTaskRes.OnlineTask activity, UdbToken udbToken);

        void onEnterLiveClassGetUdbTokenFail();

        void onEnterLiveClassGetLiveInfoFail();
    }
}

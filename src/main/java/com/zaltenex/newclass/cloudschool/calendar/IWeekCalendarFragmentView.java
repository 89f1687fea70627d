/*
 * A day's task list screen as its presenter sees it: the view lends a context and subscription
 * set, and receives that day's items or a failure tagged with the date string, plus the outcome of
 * entering a live class room.
 */
package com.zaltenex.newclass.cloudschool.calendar;

import android.content.Context;

import com.velrono.data.server.entity.UdbToken;
import com.velrono.data.server.response.OnlineTaskRes;
import com.zaltenex.newclass.cloudschool.csv1.PrivateSchoolItem;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * One day's task list as its presenter sees it.
 */
public interface IWeekCalendarFragmentView {
    CompositeSubscription getCompositeSubscription();

    Context getNetContext();

    void onGetDateTaskSuccess(List<PrivateSchoolItem> list, String dateStr);

    void onGetDateTaskFail(String dateStr);

    void onEnterLiveClassGetUdbTokenSuccess(OnlineTaskRes.OnlineTask onlineTask, UdbToken udbToken);

    void onEnterLiveClassGetUdbTokenFail();

    void onEnterLiveClassGetLiveInfoFail();
}

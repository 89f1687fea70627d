package com.zaltenex.newclass.studycenter.productrecord;

import com.velrono.data.models.LessonListResult;

import rx.subscriptions.CompositeSubscription;

/**
 * The recorded product lesson list as its presenter sees it.
 */
public interface IProductRecordListActView {
    CompositeSubscription getCompositeSubscription();

    void showLoadingDialog();

    void disLoadingDialog();

    void onLoadLessonListSuccess(LessonListResult result);

    void onLoadLessonListFailure();

    void onLoadSynVideoLogSuccess();
}

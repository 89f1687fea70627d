/*
 * Pairs a View, which holds callbacks for the loading dialog, errors, re-login and each kind of
 * loaded data, with a Presenter of request methods. Every request except saveSynVideoLearnState
 * takes a CompositeSubscription from the caller.
 */
package com.zaltenex.newclass.videov1.presenter;

import android.content.Context;

import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.models.LessonDetail;
import com.velrono.data.models.LessonGroup;
import com.velrono.data.server.entity.CheckPointLessonWeiKeTask;
import com.velrono.data.server.entity.VideoDPLog;
import com.velrono.data.server.response.VideoTagRes;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * Links the legacy video player screen to its presenter: lesson detail, lesson list, homework,
 * WeiKe tasks, video tags and learn logs.
 */
public interface PlayerContract {

    /**
     * The screen side: setPresenter links it to its Presenter, and the lesson detail has its own
     * failure callback beside the general onError.
     */
    interface View {
        void setPresenter(Presenter presenter);

        void onError(Throwable e);

        void showLoadingDialog();

        void dismissLoadingDialog();

        void onGetHomeworkSuccess(List<LessonGroup> lessonGroupList);

        void onGetCourseListSuccess(List<DBLesson> lessons);

        void onGetLessonWeiKeSuccess(CheckPointLessonWeiKeTask task, int originCount, int relatedCount);

        void onGetVideoTagSuccess(VideoTagRes.VideoTag videoTag);

        void onGetLessonDetailSuccess(LessonDetail lessonDetail);

        void onGetLessonDetailFailure(Throwable t);

        void onUploadIntervalVideoLogSuccess(int recordId);

        void onNeedLoginAgain();
    }

    interface Presenter {
        void getLessonDetailModel(CompositeSubscription sub, int courseId, int lessonId);

        void getHomeworkFromServer(CompositeSubscription cs, int courseId);

        void requestListData(Context context, CompositeSubscription mCompositeSubscription, int courseId);

        void getLessonWeiKe(CompositeSubscription subscription, int courseId, int lessonId);

        void getVideoTag(CompositeSubscription sub, int videoId);

        void saveVideoLog(CompositeSubscription sub, VideoDPLog videoLog);

        /**
         * Takes no subscription and passes the lesson, product and goods ids, the position, the
         * length and a finished flag as separate values rather than as a log object.
         */
        void saveSynVideoLearnState(int lesson_id, int product_id, int goods_id,
                                    long position, boolean isFinished, long length);
    }
}

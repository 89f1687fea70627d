/*
 * Defines the contract between course playback screens and their presenter. The view supplies the
 * subscription container and download manager and receives the results of the QR code,
 * ask-permission and video-log requests. The presenter exposes the matching requests.
 */
package com.zaltenex.newclass.studycenter.coursedetail.presenter;

import com.velrono.data.server.entity.VideoDPLog;

import rx.subscriptions.CompositeSubscription;

/**
 * 课程回放接口
 */
public interface BaseRecordContract {
    interface IBaseRecordDetailView {

        void setCourseCanAsk(boolean canAsk);

        void onGetCourseQrCodeSuccess(String url);

        void onGetCourseQrCodeFailure(Throwable e);

        /**
         * The presenter adds its requests here, so unsubscribing this container cancels them
         * together.
         */
        CompositeSubscription getCompositeSubscription();

        com.halzhang.android.download.DownloadManager getDownloadManager();

        void onUploadIntervalVideoLogSuccess(int lessonId);

        void onLoadSynVideoLogSuccess();
    }
    interface IBaseCourseRecordDetailPresenter {

        void getCourseQrCode(int appId);

        void saveDestroyVideoLog(VideoDPLog videoDPLog);

        void saveVideoLog(CompositeSubscription subscription, VideoDPLog videoDPLog);

        void saveSynVideoLearnState(int lessonId, int courseId, int goodsId, long current, boolean isLastFrame, long totalLength);

        void getCourseCanAsk(int categoryId);
    }
}

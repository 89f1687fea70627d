package com.zaltenex.newclass.studycenter.lessoninfo;

import com.zaltenex.newclass.ui.material.MaterialDownloadItem;

import rx.subscriptions.CompositeSubscription;

/**
 * Loads a recorded lesson's material and adds it to the downloads.
 */
public interface IRecordLessonInfoPresenter {
    void getMaterialLessonInfo(int lessonId);

    void addMaterialDownload(MaterialDownloadItem item);

    void refreshMaterialDownloadStatus(MaterialDownloadItem item);

    /**
     * The lesson info screen as its presenter sees it.
     */
    interface IRecordLessonInfoView {
        CompositeSubscription getCompositeSubscription();

        void getMaterialLessonInfoSuccess(MaterialDownloadItem data);

        void showLoadingView();

        void dissLoadingView();

        void onAddMaterialDownloadRes(boolean success);

        void onDownloadStatus(boolean isComplete);
    }
}

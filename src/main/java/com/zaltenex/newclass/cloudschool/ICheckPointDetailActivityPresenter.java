package com.zaltenex.newclass.cloudschool;

import com.velrono.data.server.entity.CheckPointLessonWeiKeTask;
import com.velrono.data.server.entity.CheckPointTypeTaskDetail;

/**
 * Loads a checkpoint (task) detail and the micro-courses and homework of a lesson task.
 */
public interface ICheckPointDetailActivityPresenter {
    void setCurrentTaskPhaseId(int taskPhaseId);

    void getPhaseDetail(int phaseId, boolean showLoading);

    void getLessonWeiKe(int phaseId, int lessonId);

    /**
     * The checkpoint detail screen as its presenter sees it.
     */
    interface ICheckPointDetailView {
        void onCheckPointDetailLoadSuccess(CheckPointTypeTaskDetail newTaskDetail);

        void onNetPhaseDetailRequestErrorNotice();

        void onLoadLessonWeiKeSuccess(CheckPointLessonWeiKeTask task, int taskId);

        void showLoadingDialog();

        void disLoadingDialog();

        boolean isNetWorkAvailable();

        void onRefreshFinish();

        void showLoadingErrorLayout(boolean isNetError);
    }
}

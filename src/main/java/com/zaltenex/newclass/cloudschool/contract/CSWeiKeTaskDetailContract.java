/*
 * Declares the MVP pair for one micro-course task page. The Presenter loads the task, collects it
 * and reports it finished, and the View receives the task with a section index, plus a result with
 * a success flag for each of the other two calls.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.velrono.data.server.entity.CSWeiKeTaskInfoBean;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

/**
 * One micro-course knowledge task: its content, collecting it and reporting it finished.
 */
public interface CSWeiKeTaskDetailContract {
    interface Presenter extends BasePresenter {
        void getWeiKeTaskDetailInfo(int courseId, int taskId);
        void collectionWeiKeTask(int courseId, int type, int lessonId, int taskId);
        void uploadWeiKeKnowledgeFinish(int lessonId);
    }

    interface View extends BaseView<Presenter> {
        void showLoadingDialog();
        void dismissLoadingDialog();
        void setData(CSWeiKeTaskInfoBean detailData, int sectionIndex);
        void onCollectionResult(int weikeId, int collectionType, boolean success);
        void onUploadTaskFinishState(int weikeId, boolean success);
    }
}

/*
 * Declares the MVP pair for one micro-course page. The Presenter requests the course by
 * micro-course, phase and category ids, and the View receives its chapter list or a failure
 * message, plus loading-dialog hooks.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.velrono.data.server.entity.CSWeiKeChapterBean;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import java.util.List;

/**
 * A micro-course (weike): its chapters and parts.
 */
public interface CSWeiKeCourseContract {
    interface Presenter extends BasePresenter {
        void getWeiKeCourseInfo(boolean isShowLoadingDialog, int weikeId, int phaseId, int categoryId);
    }

    interface View extends BaseView<Presenter> {
        void showLoadingDialog();
        void dismissLoadingDialog();
        void setDatas(List<CSWeiKeChapterBean> chapters);
        void onLoadDataFailure(String message);
    }
}

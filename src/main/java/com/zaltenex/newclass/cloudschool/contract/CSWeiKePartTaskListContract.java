/*
 * Declares the MVP pair for one micro-course part. The Presenter requests the part's tasks by part
 * id, and the View receives the whole list bean rather than an unwrapped list.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.velrono.data.server.entity.CSWeiKePartTaskListBean;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

/**
 * The knowledge tasks of one micro-course part.
 */
public interface CSWeiKePartTaskListContract {
    interface Presenter extends BasePresenter {
        void getWeiKePartTaskList(boolean isShowLoadingDialog, int partId);
    }

    interface View extends BaseView<Presenter> {
        void showLoadingDialog();
        void dismissLoadingDialog();
        void getWeiKePartTaskList(CSWeiKePartTaskListBean data);
    }
}

/*
 * Declares the MVP pair for a category's collected micro-course tasks. The Presenter loads the
 * list and cancels one collection, and the View receives the list, a cancel-success signal and
 * loading-dialog hooks.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.velrono.data.server.entity.CSWeiKePartTaskListBean;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import java.util.List;

/**
 * The collected micro-course knowledge tasks of a category; a collection can be cancelled.
 */
public interface CSWeiKeKnowledgeCollectionListContract {
    interface Presenter extends BasePresenter {
        void getWeiKeKnowledgeCollectionList(boolean isShowLoadingDialog, int categoryId);
        /**
         * categoryIds is a String here, unlike the int categoryId taken by the list request.
         */
        void cancelCollectionWeiKeTaskList(int selectOptionId, int taskId, String categoryIds);
    }

    interface View extends BaseView<Presenter> {
        void showLoadingDialog();
        void dismissLoadingDialog();
        void cancelCollectionWeiKeSuccess();
        void setDatas(List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> datas);
    }
}

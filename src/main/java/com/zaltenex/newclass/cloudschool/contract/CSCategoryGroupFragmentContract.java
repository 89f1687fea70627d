/*
 * Contract for one subject tab of the cloud-school home: the presenter loads the last learned task
 * and the phase list for a class and category, and the view receives each result, lends its
 * subscription set, and shows or dismisses a loading dialog.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.velrono.data.server.entity.CSCategoryPhaseListBean;
import com.velrono.data.server.entity.CSLastLearnTaskBean;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import rx.subscriptions.CompositeSubscription;

/**
 * One subject tab of the cloud-school home: its phase/unit list and the last learned task.
 */
public interface CSCategoryGroupFragmentContract {
    interface Presenter extends BasePresenter {
        void getCSLastLearnTask(int categoryId);
        /**
         * isShowLoading decides whether the loading dialog is shown for this request.
         */
        void getCategoryPhaseDetailInfo(boolean isShowLoading, String classId, int categoryId);
    }

    interface View extends BaseView<Presenter> {
        void getCSLastLearnTask(CSLastLearnTaskBean lastLearnTask);
        void getCategoryPhaseListInfo(CSCategoryPhaseListBean bean);
        CompositeSubscription getCompositeSubscription();
        void showLoadingDialog();
        void dismissLoadingDialog();
    }
}

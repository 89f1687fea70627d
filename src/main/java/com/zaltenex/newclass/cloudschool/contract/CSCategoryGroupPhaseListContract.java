/*
 * Declares the MVP pair for the cloud-school category tabs. The Presenter has one call that
 * requests the category totals, and the View has hooks to show loading and to receive the
 * resulting list.
 */
package com.zaltenex.newclass.cloudschool.contract;

import com.velrono.data.server.entity.CSCategoryTotalBean;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * The cloud-school home: the categories bought, one tab per subject.
 */
public interface CSCategoryGroupPhaseListContract {
    interface Presenter extends BasePresenter {
        void getCSCategoryTotalBeanList(boolean isShowLoading);
    }

    interface View extends BaseView<Presenter> {
        void showLoadingDialog();
        void dismissLoadingDialog();
        /**
         * An RxJava container whose subscriptions can all be unsubscribed with one call.
         */
        CompositeSubscription getCompositeSubscription();
        void getCategoryTotalBeanSuccess(List<CSCategoryTotalBean> totalBeans);
    }
}

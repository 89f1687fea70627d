/*
 * Contract between one order-list tab and its presenter. The presenter loads the first page or
 * refreshes for a group type, pages onward, and can be reset. The nested view interface receives
 * the outcome through the success, no-more-data, empty and failure callbacks, and shows or hides
 * the refresh indicator.
 */
package com.zaltenex.newclass.order.list;

import com.velrono.data.server.entity.UserOrderBean;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenter of one order-list tab, and the view it reports to.
 */
public interface IOrderGroupTypeFrgPresenter {

    /**
     * isRefresh picks which result callback fires: the refresh one or the plain success one.
     */
    void getOrderGroupListByType(int orderGroupType, boolean isRefresh);

    void getNextOrderGroupList();

    void reset();

    void setOrderGroupType(int orderGroupType);

    interface IOrderGroupTypeFrgView {
        /**
         * The view supplies the subscription container, so the presenter's requests are collected
         * in a holder the view owns.
         */
        CompositeSubscription getCompositeSubscription();
        void onGetOrderGroupSuccess(List<UserOrderBean> userOrderBeanList);
        void onRefreshOrderGroupSuccess(List<UserOrderBean> userOrderBeanList);
        void onNoMoreOrderGroupData();
        void onNoMoreOrderGroupDataWithOutRefresh(boolean isShowToast);
        void onNoOrderGroupData();
        void onLoadMoreDataFailure();
        void onLoadOrderGroupFailureWithCode(String code);
        void startRefreshLoadingData();
        void dismissRefreshLoadingData();
    }
}

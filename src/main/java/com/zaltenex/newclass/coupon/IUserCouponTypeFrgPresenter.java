/*
 * Declares the contract between the coupon list presenter and its view. The presenter side sets
 * the type, loads a page as a refresh or a load-more, advances the page and resets the paging. The
 * nested view side receives results, empty and end-of-list states, failures and refresh indicator
 * changes.
 */
package com.zaltenex.newclass.coupon;

import com.velrono.data.server.entity.TypeUserCouponBeanList;

public interface IUserCouponTypeFrgPresenter {

    /**
     * 设置CouponType
     */
    void setCouponType(int type);
    /**
     * 获取用户的优惠券列表通过type
     */
    void getUserCouponGroupByType(int type, boolean isRefresh);

    /**
     * 下一页
     */
    void getNextUserCouponList();

    /**
     * 重置
     */
    void reset();

    interface IUserCouponTypeFrgView {
        /**
         * 获取优惠券列表成功
         */
        void onGetUserCouponListSuccess(TypeUserCouponBeanList data);

        /**
         * 刷新优惠券列表成功
         */
        void onRefreshUserCouponListSuccess(TypeUserCouponBeanList data);
        /**
         * 无更多优惠券
         */
        void onNoMoreCouponListData();
        /**
         * 无更多优惠券
         */
        void onNoMoreCouponListWithOutRefresh(boolean showToast);

        /**
         * Called when a refresh returns no data.
         */
        void onNoCouponListData();

        /**
         * msg is shown to the user as given.
         */
        void onLoadCouponListFailureWithCode(String msg);

        void startRefreshLoadingData();

        void dismissRefreshLoadingData();

        /**
         * Called on a failed load-more so the view can close its load-more indicator.
         */
        void onLoadMoreDataFailure();
    }
}

/*
 * Defines the two sides of the personal page: the Presenter exposes four requests (unpaid order
 * count, unused coupons, user points for a given token, invite coupon), and the View has a success
 * and a failure callback for each request. The View is tied to its Presenter through BaseView, and
 * the presenter registers itself with the view when it is created.
 */
package com.zaltenex.newclass.ui.home.person;

import com.velrono.data.server.entity.GiftCouponBean;
import com.velrono.data.server.entity.TypeUserCouponBeanList;
import com.velrono.data.server.integration.entity.UserIntegration;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

/**
 * 我的页
 *
 */
public interface PersonFragmentContract {
    // 回调
    interface View extends BaseView<Presenter> {

        //订单未支付状态数量订阅
        void onGetUnPayOrderCountSuccess(int count);
        /**
         * In the presenter, failure callbacks receive either the transport error from the request
         * or an Exception built from the server's status message.
         */
        void onGetUnPayOrderCountFailure(Throwable e);
        // 获取优惠券列表
        void onGetUnusedCouponSuccess(TypeUserCouponBeanList couponBean);
        void onGetUnusedCouponFailure(Throwable e);
        // 获取用户积分
        void onGetUserIntegrationSuccess(UserIntegration userIntegration);
        void onGetUserIntegrationFailure(Throwable e);
        // 获取邀请券
        void onGetInviteCouponSuccess(GiftCouponBean giftCouponBean);
        void onGetInviteCouponFailure(Throwable e);
    }

    // 请求
    interface Presenter extends BasePresenter {
        //订单未支付状态数量订阅
        void getUnPayOrderCount();
        // 获取优惠券列表
        void getUnusedCoupon();
        // 获取用户积分
        void getUserIntegration(String token);
        // 获取邀请券
        void getInviteCoupon();
    }
}

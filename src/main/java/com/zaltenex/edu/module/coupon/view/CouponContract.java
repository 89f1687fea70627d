/*
 * Pairs the coupon view and presenter: the presenter pushes coupon ids with request values and
 * toggles visibility, and the view reports claimed ids back.
 */
package com.zaltenex.edu.module.coupon.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

import java.util.List;

public class CouponContract {
    interface View extends IView<Presenter> {
        void setCouponData(List<Integer> couponDatas, String bizId, String liveId, String token);
        void showView();
        void hideView();
    }

    public interface Presenter extends IPresenter<View> {
        void reportCouponReceived(List<Integer> couponIds);
    }
}

/*
 * Declares the contract between the study-center home presenter and its view. The presenter
 * exposes five fetch requests. The view receives their outcomes through callbacks, toggles a
 * loading dialog, and hands the presenter a CompositeSubscription.
 */
package com.zaltenex.newclass.ui.home.study;

import com.velrono.data.models.UserGoodsLists;
import com.velrono.data.server.entity.ShowLastUserGoodsVideoLogBean;
import com.velrono.data.server.study.entity.StudyCenterBannerBean;

import rx.subscriptions.CompositeSubscription;

/**
 * 学习中心首页presenter层接口类
 */
public interface ICategoryNewCourseFragmentPresenter {

    void getStudyCenterBanner();

    void getIsHaveNoReadFaq();

    void getHaveTodayLive();

    void getUserTotalAndExpiredGoodsList(boolean isRefresh);

    void getUserLastPlayRecord();

    interface ICategoryNewCourseFragmentView {

        CompositeSubscription getCompositeSubscription();

        void showLoadingDialog();

        void disLoadingDialog();

        /**
         * Goods-list results come back through one of three callbacks: this one for data, then
         * failure, then an empty result.
         */
        void getUserEffectGoods(UserGoodsLists userGoodsLists);

        void onGetUserGoodsFailed();

        void getUserGoodsNoData();

        void onGetStudyCenterBannerSuccess(StudyCenterBannerBean bannerBean);

        void isHaveNoReadReq(boolean isHaveNoReadReq);

        void onLoadTodayHaveLive(boolean isHaveLive);

        void onLastPlayRecord(ShowLastUserGoodsVideoLogBean record);
    }

}

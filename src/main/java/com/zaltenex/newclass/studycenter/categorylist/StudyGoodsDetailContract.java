/*
 * Defines the view–presenter pair that fetches a user's bought-service info, with one success and
 * one failure callback.
 */
package com.zaltenex.newclass.studycenter.categorylist;

import com.velrono.data.server.study.entity.UserBuyServiceInfo;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

public interface StudyGoodsDetailContract {
    interface View extends BaseView<Presenter> {
        void onGetUserBuyServiceInfoSuccess(UserBuyServiceInfo serviceInfo);
        void onGetUserBuyServiceInfoFailure(Throwable error);
    }

    interface Presenter extends BasePresenter {
        void getUserBuyServiceInfo(String studyCourseId, long userId, int goodsId);
    }
}

/*
 * Contract between the home screen and its presenter: the presenter starts the four requests, and
 * the nested view interface receives their results and supplies the CompositeSubscription in which
 * each request is registered.
 */
package com.zaltenex.newclass.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.velrono.data.server.entity.NewBanner;
import com.velrono.data.server.xinrenlibao.entity.GiftEntranceInfo;

import rx.subscriptions.CompositeSubscription;

public interface IHomeActPresenter {

    interface IHomeView {

        /**
         * Must return a non-null composite, since every presenter method adds its subscription to
         * it without a check.
         */
        CompositeSubscription getCompositeSubscription();

        void onGetHomePageActivitySuccess(Pair<NewBanner, Bitmap> banner);

        void onGetHomePageActivityFailure(Throwable throwable);

        void onGetGiftEntranceInfoSuccess(GiftEntranceInfo giftEntranceInfo);

        void onGetGiftEntranceInfoFailure(Throwable throwable);

        void onCheckXinRenGiftSuccess(GiftEntranceInfo giftEntranceInfo);
    }

    void getUserSignStatus(String uid);

    void getHomePageActivity(Context context, int kindId);

    void getXinRenGift();

    void checkXinRenGift(String uid);
}

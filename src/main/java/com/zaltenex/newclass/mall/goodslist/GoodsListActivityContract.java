/*
 * Pairs the channel-banner request with its two view callbacks: the presenter fetches banners for
 * a category, and the view receives either the list or the error.
 */
package com.zaltenex.newclass.mall.goodslist;

import com.velrono.data.server.entity.NewBanner;
import com.lorlanex.android.platform.BasePresenter;
import com.lorlanex.android.platform.BaseView;

import java.util.List;

public interface GoodsListActivityContract {

    interface Presenter extends BasePresenter {
        void getChannelBanner(int categoryId);
    }

    interface View extends BaseView<Presenter> {
        void onGetBannerSuccess(List<NewBanner> newBanners);
        void onGetBannerFailure(Throwable throwable);
    }

}

/*
 * Contract between a live category fragment and its presenter for paged item lists and banners,
 * both filtered by second category id.
 */
package com.zaltenex.newclass.liveinfo.presenter;

import com.velrono.data.server.entity.NewBanner;
import com.velrono.data.server.liveinfo.entity.GoodsLiveItemBean;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public interface ILiveCommonCategoryFrgPresenter {

    void getLiveItemList(boolean isShowLoading, boolean isRefresh, int secondCategoryId);

    void getNextLiveItemList(int secondCategoryId);

    void getLiveBannerList(int secondCategoryId);

    void reset();  // 重置pageIndex offset

    interface ILiveCommonCategoryFrgView {
        void showLoading();
        void dissLoading();
        void onGetBannerListSuccess(List<NewBanner> data);
        void onRefreshLiveItemListSuccess(List<GoodsLiveItemBean> data);
        void onGetMoreLiveItemListSuccess(List<GoodsLiveItemBean> data);
        void onNoData();
        /**
         * The shown presenter passes true when a refresh returned less than a full page and false
         * when a load-more did.
         */
        void onNoMoreData(boolean isClean);
        void onGetLiveItemListError(boolean isRefresh);
        /**
         * The presenter adds each request to this composite, fetching it anew on every call.
         */
        CompositeSubscription getDetailCompositeSubscription();
    }
}

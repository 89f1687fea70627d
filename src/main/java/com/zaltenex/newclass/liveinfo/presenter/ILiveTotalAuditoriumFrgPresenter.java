/*
 * Contract between the all-live fragment and its presenter for paged groups of live items and the
 * banner list.
 */
package com.zaltenex.newclass.liveinfo.presenter;

import com.velrono.data.server.entity.NewBanner;
import com.velrono.data.server.liveinfo.entity.TotalAuditoriumTypeLiveList;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public interface ILiveTotalAuditoriumFrgPresenter {

    public void getLiveTotalGroupItemBeans(boolean isShowLoading, boolean isRefresh);

    public void reset(); //重置分页

    public void getNextLiveItemList();  //加载下一页

    public void getTotalTypeBannerLiveList();  // 获取banner列表

    interface ILiveTotalAuditoriumFrgView {
        void showLoadingView();
        void dissLoadingView();
        /**
         * Called after a failed request; for a load-more the presenter has already rolled back its
         * page counter.
         */
        void onGetLiveItemListError(boolean isRefresh);
        void onGetBannerListSuccess(List<NewBanner> data);
        CompositeSubscription getCompositeSubscription();
        void onRefreshTotalGroupListSuccess(List<TotalAuditoriumTypeLiveList> data);
        void onGetMoreTotalGroupListSuccess(List<TotalAuditoriumTypeLiveList> data);
        void onNoData();
        /**
         * Receives true when the refresh page was short and false when a load-more page was short
         * or missing.
         */
        void onNoMoreData(boolean isRefresh);
    }
}

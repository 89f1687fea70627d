/*
 * Callbacks of the following feed's view: the refreshed first page and each later page of articles
 * come through separate methods. The empty, end-of-list and error states also have their own
 * methods, as do the new-content check and the followed topics or their failure.
 */
package com.zaltenex.newclass.discover.home.follow;

import com.velrono.data.server.discover.entity.DiscoverTopic;
import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.lorlanex.android.platform.mvp.MvpView;

import java.util.List;

public interface IFollowMvpView extends MvpView {
    void onNoData();

    void onNoMoreData(boolean isRefresh);

    void onGetFollowArticleItemListError(boolean isRefresh);

    void onRefreshFollowArticleListSuccess(List<HomeDiscoverArticleItemBean> articleItemList);

    void onGetMoreFollowArticleListSuccess(List<HomeDiscoverArticleItemBean> articleItemList);

    void onGetAttentionHasNewResult(boolean hasNew);

    void onGetAttentionTopicsSuccessful(List<DiscoverTopic> topics);

    void onGetAttentionTopicsFailure(Throwable throwable);
}

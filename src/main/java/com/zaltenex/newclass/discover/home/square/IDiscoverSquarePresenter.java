/*
 * Contract between the square tab fragment and its presenter: the presenter loads the first page,
 * next pages, refreshes and the topic header, and reports back through the nested view callbacks.
 */
package com.zaltenex.newclass.discover.home.square;

import com.velrono.data.server.discover.entity.DiscoverTopic;
import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.zaltenex.newclass.discover.presenter.IAuthorFollowActionPresenter;
import com.zaltenex.newclass.discover.presenter.ui.IDiscoverAuthorFollowUI;

import java.util.List;

public interface IDiscoverSquarePresenter extends IAuthorFollowActionPresenter {

    void getRefreshRecommendArticleList();

    void getNextRecommendArticleItemList();

    void getFirstRecommendArticleList();

    void getRecommendTopicList(String pkg);

    interface IDiscoverSquareView extends IDiscoverAuthorFollowUI {

        /**
         * isRefresh selects which indicator the view finishes: pull-to-refresh when true,
         * load-more when false.
         */
        void onGetRecommendArticleItemListError(boolean isRefresh);

        void onRefreshRecommendArticleListSuccess(List<HomeDiscoverArticleItemBean> stickList);

        void onGetMoreRecommendArticleListSuccess(List<HomeDiscoverArticleItemBean> list);

        void onGetFirstArticleListError();

        void onGetFirstArticleListSuccess(List<HomeDiscoverArticleItemBean> list);

        void onGetRecommendTopicList(List<DiscoverTopic> list);

    }
}

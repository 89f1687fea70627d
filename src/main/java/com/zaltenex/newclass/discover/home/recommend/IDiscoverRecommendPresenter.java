/*
 * Defines the contract between the recommended-articles page and its presenter. It has four
 * request methods keyed by exam id — first load, pull-to-refresh, next page and activity banners —
 * and each reports back through the nested view interface. It extends the author-follow presenter,
 * so the same object also serves follow actions.
 */
package com.zaltenex.newclass.discover.home.recommend;

import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.velrono.data.server.study.entity.StudyCenterBannerBean;
import com.zaltenex.newclass.discover.presenter.IAuthorFollowActionPresenter;
import com.zaltenex.newclass.discover.presenter.ui.IDiscoverAuthorFollowUI;

import java.util.List;

public interface IDiscoverRecommendPresenter extends IAuthorFollowActionPresenter {

    /**
     * 获取首次加载的推荐文章列表
     */
    void getFirstRecommendArticleList(String examId);

    /**
     * 获取首次加载的活动推荐
     */
    void getFirstRecommendActivityList(String examId);

    /**
     * 下拉刷新，获取更新的文章咨询
     */
    void getRefreshRecommendArticleList(String examId);

    /**
     * 获取下一页的文章咨询
     */
    void getNextRecommendArticleItemList(String examId);

    /**
     * The callbacks the presenter uses to deliver results to RecommendArticleFragment.
     */
    interface IDiscoverRecommendView extends IDiscoverAuthorFollowUI {

        /**
         * Pinned (sticky) articles and regular articles arrive as separate lists. The fragment
         * places the sticky ones first.
         */
        void onGetFirstArticleListSuccess(List<HomeDiscoverArticleItemBean> stickList,
                                          List<HomeDiscoverArticleItemBean> datas);

        /**
         * Returns the newly fetched items. The fragment places them on top and keeps the older
         * regular items below them.
         */
        void onRefreshRecommendArticleListSuccess(List<HomeDiscoverArticleItemBean> stickList,
                                                  List<HomeDiscoverArticleItemBean> datas,
                                                  boolean showAuth);

        /**
         * Delivers the next page, which is appended to the list.
         */
        void onGetMoreRecommendArticleListSuccess(List<HomeDiscoverArticleItemBean> datas);

        /**
         * 获取列表出现错误
         */
        void onGetRecommendArticleItemListError(boolean refresh);

        /**
         * Reported when the first load fails, as distinct from the refresh or next-page error
         * above.
         */
        void onGetFirstArticleListError();

        /**
         * Delivers the banners for the list header. An empty or null list removes the header.
         */
        void onGetRecommendActivityList(List<StudyCenterBannerBean> banners);

    }

}

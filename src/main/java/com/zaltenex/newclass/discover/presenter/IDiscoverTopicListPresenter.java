/*
 * Pages the articles of a topic in three ways: the first load, a pull-to-refresh and the next
 * page. Each of the three reports success or failure through its own view callback. The presenter
 * inherits author following, and the view inherits the matching follow callbacks with the empty
 * and end-of-list states.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.zaltenex.newclass.discover.presenter.ui.IDiscoverAuthorFollowUI;

import java.util.List;

/**
 * 话题下的文章列表（热门/最新）；onlyFollow 由调用方的热门标志传入。
 */
public interface IDiscoverTopicListPresenter extends IAuthorFollowActionPresenter {
    void getRefreshTopicList(String type, boolean onlyFollow, long referTopicId);

    void getFirstTopicList(String type, boolean onlyFollow, long referTopicId);

    void getMoreTopicList(String type, boolean onlyFollow, long referTopicId);

    interface IDiscoverTopicListView extends IDiscoverAuthorFollowUI {
        /**
         * isHotTopic tells the view which list, hot or latest, each result or error belongs to.
         */
        void onGetFirstTopicListSuccess(boolean isHotTopic, List<HomeDiscoverArticleItemBean> data);

        void onGetFirstTopicListFail(boolean isHotTopic, Throwable e);

        void onGetRefreshTopicListSuccess(boolean isHotTopic, List<HomeDiscoverArticleItemBean> data);

        void onGetRefreshTopicListFail(boolean isHotTopic, Throwable e);

        void onGetMoreTopicListSuccess(boolean isHotTopic, List<HomeDiscoverArticleItemBean> data);

        void onGetMoreTopicListFail(boolean isHotTopic, Throwable e);
    }
}

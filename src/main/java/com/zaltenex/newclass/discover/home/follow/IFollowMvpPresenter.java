package com.zaltenex.newclass.discover.home.follow;

import com.lorlanex.android.platform.mvp.MvpPresenter;

/**
 * The following feed: articles of followed people, followed topics and the new-content check.
 */
public interface IFollowMvpPresenter<V extends IFollowMvpView> extends MvpPresenter<V> {
    void getFollowArticleListAndTopic(boolean isFirstPage, String examIds);

    void checkNew(long uid);

    void getNextFollowArticleItemList(String examIds);

    void reset();

    void getFollowArticleList(boolean isRefresh, String examIds);

    void getAttentionTopics();
}

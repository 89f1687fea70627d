package com.zaltenex.newclass.discover.presenter.ui;

/**
 * A discover article list with follow buttons: the follow callbacks plus the list's empty and
 * end-of-list states.
 */
public interface IDiscoverAuthorFollowUI extends IAuthorFollowUI {
    //下拉刷新没有新数据
    void onRefreshNoData();

    //没有数据
    void onNoData();

    //没有更多数据
    void onNoMoreData(boolean isFirstPage);
}

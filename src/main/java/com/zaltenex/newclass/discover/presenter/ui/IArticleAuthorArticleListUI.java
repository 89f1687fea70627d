/*
 * Callbacks that deliver an author's article list to a view: no articles at all, the first page,
 * each further page, no more pages, or an error.
 */
package com.zaltenex.newclass.discover.presenter.ui;

import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.zaltenex.newclass.discover.base.IBassDataUI;

import java.util.List;

public interface IArticleAuthorArticleListUI extends IBassDataUI {
    //作者没发动态
    void onNoArticle();

    //作者发过动态  作者动态列表数据获取成功 刷新列表
    void onGetArticleData(List<HomeDiscoverArticleItemBean> beanList);

    //作者发过动态, 作者动态列表往后刷新 加载下一页
    void onGetMoreArticleData(List<HomeDiscoverArticleItemBean> beanList);

    //作者没有更多动态
    void onNoMoreArticle();

    //异常
    void onError(Throwable e);
}

/*
 * Callbacks for an author's paged courses: the first page, each later page, the empty and
 * end-of-list states, and errors, with the loading dialog inherited.
 */
package com.zaltenex.newclass.discover.presenter.ui;

import com.velrono.data.server.entity.GoodsGroupListBean;
import com.zaltenex.newclass.discover.base.IBassDataUI;

import java.util.List;

/**
 * An author's course list, paged.
 */
public interface IArticleAuthorGoodsUI extends IBassDataUI {
    void onGetFirstListData(List<GoodsGroupListBean> data);

    void onGetMoreListData(List<GoodsGroupListBean> data);

    void onNoListData();

    void onNoMoreListData();

    void onError(Throwable e);
}

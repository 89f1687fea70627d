/*
 * Callbacks for an author's paged reviews: the first page, each later page, the empty and
 * end-of-list states, and errors, with the loading dialog inherited.
 */
package com.zaltenex.newclass.discover.presenter.ui;

import com.velrono.data.server.discover.entity.AuthorComment;
import com.zaltenex.newclass.discover.base.IBassDataUI;

import java.util.List;

/**
 * An author's reviews, paged.
 */
public interface IArticleAuthorCommentsUI extends IBassDataUI {
    void onGetFirstListData(List<AuthorComment> data);

    void onGetMoreListData(List<AuthorComment> data);

    void onNoListData();

    void onNoMoreListData();

    void onError(Throwable e);
}

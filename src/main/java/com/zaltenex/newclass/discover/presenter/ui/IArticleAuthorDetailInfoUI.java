/*
 * Callbacks that deliver an author's profile: the loaded ArticleAuthor, a failure message, or a
 * thrown error.
 */
package com.zaltenex.newclass.discover.presenter.ui;

import com.velrono.data.server.discover.entity.ArticleAuthor;
import com.zaltenex.newclass.discover.base.IBassDataUI;

public interface IArticleAuthorDetailInfoUI extends IBassDataUI {
    //获取到数据
    void onGetAuthorInfo(ArticleAuthor author);

    void onGetAuthorInfoFail(String msg);

    //异常
    void onError(Throwable e);
}

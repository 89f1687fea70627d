/*
 * Loads an author's articles, either refreshed or the next page.
 */
package com.zaltenex.newclass.discover.presenter;

/**
 * 作者动态列表
 */
public interface IArticleAuthorArticleListPresenter {
    void getNextArticleList(long authorId);

    void getRefreshArticleList(long authorId);
}

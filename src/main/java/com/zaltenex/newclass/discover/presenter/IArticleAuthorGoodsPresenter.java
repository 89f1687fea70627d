/*
 * Loads an author's courses, refreshed or the next page, by author id.
 */
package com.zaltenex.newclass.discover.presenter;

/**
 * 作者课程列表
 */
public interface IArticleAuthorGoodsPresenter {
    void getNextGoodsList(long authorId);

    void getRefreshGoodsList(long authorId);
}

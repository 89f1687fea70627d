/*
 * Loads an author's reviews, refreshed or the next page, by author id.
 */
package com.zaltenex.newclass.discover.presenter;

/**
 * 作者评价列表
 */
public interface IArticleAuthorCommentsPresenter {
    void getNextCommentList(long authorId);

    void getRefreshCommentList(long authorId);
}

/*
 * Declares operations on one article, each keyed by article id, plus refresh and next-page loading
 * of comment lists keyed by parent id, on top of IAuthorFollowActionPresenter.
 */
package com.zaltenex.newclass.discover.presenter;

public interface IArticleDetailPresenter extends IAuthorFollowActionPresenter {
    void getArtDetailInfo(long articleId);

    void likeArticle(long articleId);

    void unLikeArticle(long articleId);

    void getReportList(long articleId, String content);

    void commentArticle(long articleId, String content);

    void delete(long articleId);

    void getRefreshCommentList(long parentId);

    void getNextCommentList(long parentId);
}

/*
 * Pages a comment's replies, refreshed or the next page, and inherits the comment actions.
 */
package com.zaltenex.newclass.discover.presenter;

/**
 * 评论详情（回复列表），分页加载
 */
public interface ICommentsDetailPresenter extends ICommentActionPresenter {
    void getNextCommentDetailList(String token, long commentId);

    void getRefreshCommentDetailList(String token, long commentId);
}

/*
 * Callbacks for an article detail screen, adding to the follow callbacks of IAuthorFollowUI. They
 * cover the article itself, paged comments with empty and end-of-list signals, like and unlike
 * results, deletion, a posted comment with its new id, and marking the content as reported.
 */
package com.zaltenex.newclass.discover.presenter.ui;

import com.velrono.data.server.discover.entity.ArticleComment;
import com.velrono.data.server.discover.entity.ArticleInfo;

import java.util.List;

public interface IArticleDetailUI extends IAuthorFollowUI {
    //获取到动态详情
    void onGetArticleDetail(ArticleInfo info);

    //没有获取到动态详情
    void onGetArticleDetailFailed(String msg);

    //异常
    void onGetArticleDetailError(Throwable e);

    //获取到评论数据
    void onGetCommentData(List<ArticleComment> comments);

    //获取到更多评论数据
    void onGetMoreCommentData(List<ArticleComment> comments);

    //没有评论
    void onNoComment();

    //没有更多评论
    void onNoMoreComment();

    /**
     * Error path for comment loading; errors loading the article itself go to
     * onGetArticleDetailError instead.
     */
    void onGetCommentDataError(Throwable e);

    //赞成功
    void likeArticleSuccess();

    //赞失败
    void likeArticleFailed();

    //取消赞成功
    void unlikeArticleSuccess();

    //取消赞失败
    void unlikeArticleFail();

    //删除成功
    void onDeleteSuccess();

    //删除失败
    void onDeleteFailure(Throwable e);

    //评论发送成功
    void commentArticleSuccess(String content, long commentId);

    //评论发送失败
    void commentArticleFail();
    //设置内容已被举报
    void setReported();
}

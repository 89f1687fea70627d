package com.zaltenex.newclass.discover.presenter.ui;

import com.zaltenex.newclass.discover.base.IBassDataUI;

/**
 * Results of adding a comment and of liking or unliking one.
 */
public interface ICommentActionUI extends IBassDataUI {
    boolean isActive();

    void onAddCommentSuccess(long articleId, long commentId, String content);

    void onAddCommentFail(Throwable e);

    void onHandleCommentLikeStateSuccess(boolean isLikeComment, int position);

    void onHandleCommentLikeStateFailed(boolean isLikeComment, int position, Throwable e);
}

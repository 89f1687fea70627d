/*
 * Posts comments and toggles comment likes, passing the row position along for the view.
 */
package com.zaltenex.newclass.discover.presenter;

/**
 * 发表评论、评论点赞和取消点赞
 */
public interface ICommentActionPresenter {
    void addComment(String token, long articleId, String content);

    void handleCommentLikeState(boolean isLike, long commentId, int position);
}

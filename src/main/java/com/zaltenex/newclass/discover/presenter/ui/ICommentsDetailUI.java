package com.zaltenex.newclass.discover.presenter.ui;

import com.velrono.data.server.discover.entity.CommentBean;
import com.velrono.data.server.discover.entity.CommentDetailBean;

import java.util.List;

/**
 * A comment with its replies: the first page brings the comment and the reply total, later pages
 * only replies.
 */
public interface ICommentsDetailUI extends ICommentActionUI {
    void onGetFirstListData(CommentDetailBean commentDetailBean, int secondCommentCount);

    void onGetMoreListData(List<CommentBean> list);

    void onNoMoreListData();

    void onError(boolean isFirstPage, Throwable e);
}

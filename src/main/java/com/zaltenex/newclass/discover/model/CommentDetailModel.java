/*
 * Row model wrapping one CommentBean, returned by getCommentBean, plus the first-comment flag; its
 * view type is the comment detail layout id.
 */
package com.zaltenex.newclass.discover.model;

import com.velrono.data.server.discover.entity.CommentBean;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.model.Visitable;

public class CommentDetailModel implements Visitable {

    //第一条评论
    public boolean mIsFirstComment;
    public CommentBean mCommentBean;

    public CommentBean getCommentBean() {
        return mCommentBean;
    }

    @Override
    public int type() {
        return R.layout.discover_item_layout_comment_detail;
    }
}

/*
 * Backs a comment detail list of Visitable models in which each item's type() value is used
 * directly as the layout resource to inflate, and onCreateViewHolder maps four such layouts to
 * their holders. Full binds hand the model to an ItemViewHolder, while a "praise" payload
 * refreshes only the praise count and praise state of a comment row. New comments are inserted
 * just after the first CommentCountModel row, and updateCommentCount changes that row's counter in
 * place; both find the row through getCommentCountPosition.
 */
package com.zaltenex.newclass.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.model.CommentCountModel;
import com.zaltenex.newclass.discover.model.CommentDetailModel;
import com.zaltenex.newclass.discover.viewholder.CommentArticleHeaderViewHolder;
import com.zaltenex.newclass.discover.viewholder.CommentCountViewHolder;
import com.zaltenex.newclass.discover.viewholder.CommentDetailViewHolder;
import com.zaltenex.newclass.discover.viewholder.CommentNoMoreViewHolder;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.model.Visitable;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

import java.util.List;

public class CommentDetailAdapter extends AbstractBaseRecycleViewAdapter<Visitable> {

    /**
     * Handed to each CommentDetailViewHolder when it is created, so it must be set before rows are
     * laid out; holders built earlier keep the listener they were given.
     */
    CommentDetailViewHolder.OnPraiseCommentClickListener praiseListener;

    public CommentDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else {
            // 局部刷新：只更新点赞数和点赞状态
            String tag = (String) payloads.get(0);
            // Only the first payload is read, and it is cast to String, so partial updates must be
            // posted with String payloads; any other tag, or a row that is not a comment, is left
            // as it was.
            if (viewHolder instanceof CommentDetailViewHolder && "praise".equals(tag)) {
                CommentDetailViewHolder detailViewHolder = (CommentDetailViewHolder) viewHolder;
                CommentDetailModel commentDetailModel = (CommentDetailModel) getItem(position);
                if (commentDetailModel != null && commentDetailModel.mCommentBean != null) {
                    detailViewHolder.updatePraiseCount(commentDetailModel.mCommentBean.getPointsNum());
                    detailViewHolder.updatePraiseView(commentDetailModel.mCommentBean);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a layout id taken from the item's type(); a layout not listed here yields
        // null.
        switch (viewType) {
            case R.layout.discover_item_layout_comment_article_header:
                return new CommentArticleHeaderViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
            case R.layout.discover_item_layout_comment_detail:
                return new CommentDetailViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false), praiseListener);
            case R.layout.discover_item_no_more_comment:
                return new CommentNoMoreViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
            case R.layout.discover_item_layout_comment_count:
                return new CommentCountViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
            default:
                break;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        itemViewHolder.bind(mContext, getItem(position));
        itemViewHolder.setPosition(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type();
    }

    public void setOnPraiseCommentClickListener(CommentDetailViewHolder.OnPraiseCommentClickListener listener) {
        this.praiseListener = listener;
    }

    public void addComment(Visitable visitable) {
        if (mDatas != null) {
            try {
                // Inserts directly below the count row: for [header, count, comment] the count
                // sits at 1 and the new comment lands at 2, above older comments. Any exception
                // addData throws is caught and printed.
                addData(getCommentCountPosition() + 1, visitable);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void updateCommentCount(int count) {
        if (mDatas != null && mDatas.size() > 0) {
            int commentCountPosition = getCommentCountPosition();

            // The count row must sit after index 0 and inside the list; count is added as a delta,
            // so -1 lowers it, and nothing is notified here, so the new number shows when the row
            // is rebound.
            if (commentCountPosition > 0 && commentCountPosition < mDatas.size()) {
                Visitable visitable = mDatas.get(commentCountPosition);

                if (visitable instanceof CommentCountModel) {
                    ((CommentCountModel) visitable).commentCount += count;
                }
            }
        }
    }

    /**
     * 返回第一个评论数条目的位置，没有时返回列表长度
     */
    private int getCommentCountPosition() {
        int commentCountIndex = 0;

        if (mDatas != null && mDatas.size() > 0) {
            // Counts the rows before the first CommentCountModel; with none the loop runs to the
            // end and the result is the list size, and a null or empty list gives 0.
            for (int i = 0; i < mDatas.size() && !(mDatas.get(i) instanceof CommentCountModel); i++) {
                commentCountIndex++;
            }
        }

        return commentCountIndex;
    }

}

/*
 * Binds AuthorComment items into a RecyclerView list. Each row shows an avatar, user name,
 * formatted date, star count, comment text and an optional reply. onCreateViewHolder inflates a
 * row, and CommentViewHolder caches its child views once. onBindViewHolder then fills those views
 * by position. The showTips flag, stored by setShowTips, makes the tips view appear only on the
 * last row.
 */
package com.zaltenex.newclass.discover.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrono.data.server.discover.entity.AuthorComment;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.EvaluateStarsCountView;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.lorlanex.android.platform.widgets.CircleImageView;
import com.yy.android.educommon.utils.DateRangeUtils;

public class ArticleAuthorCommentAdapter extends AbstractBaseRecycleViewAdapter<AuthorComment> {

    /**
     * When true, only the row at the last position shows the tips view. Setting it only stores the
     * value, so rows that are already bound keep their state until they are bound again.
     */
    private boolean showTips = false;

    public ArticleAuthorCommentAdapter(Context context) {
        super(context);
    }

    public void setShowTips(boolean show) {
        this.showTips = show;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the layout root's own params are not applied.
        // The next line sets full-width, wrap-content params so the row spans the list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.discover_item_layout_author_comment, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            CommentViewHolder viewHolder = (CommentViewHolder) holder;
            AuthorComment data = getItem(position);
            // Example: with 5 items and showTips true, only position 4 shows the tips view. Every
            // other row is set to GONE explicitly, because a recycled holder may still be VISIBLE
            // from an earlier bind.
            if (showTips && position == getDatas().size() - 1) {
                viewHolder.showTipsView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.showTipsView.setVisibility(View.GONE);
            }
            viewHolder.contentView.setText(data.content);
            viewHolder.userNameView.setText(data.userName);
            String dateFormat2 = DateRangeUtils.formatDate(data.createDate);
            viewHolder.timeView.setText(dateFormat2);
            // If the avatar URL fails to load, the default avatar image is shown instead.
            Glide.with(mContext).load(data.faceUrl).error(R.mipmap.ic_avatar_default).into(viewHolder.avatarView);
            viewHolder.starsView.setStarsCount(data.star);
            // A null or empty reply hides the reply view. Otherwise the reply text is placed into
            // a string resource template and rendered as HTML. Both branches set the visibility
            // because holders are reused.
            if (TextUtils.isEmpty(data.replyContent)) {
                viewHolder.replyView.setVisibility(View.GONE);
            } else {
                viewHolder.replyView.setText(Html.fromHtml(mContext.getString(R.string.evaluate_reply_text, data.replyContent)));
                viewHolder.replyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each child view is looked up once per inflated row, so binding never repeats findViewById.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        View showTipsView;
        CircleImageView avatarView;
        TextView userNameView, timeView, contentView;
        public EvaluateStarsCountView starsView;
        TextView replyView;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            showTipsView = itemView.findViewById(R.id.view_all_show_tips);
            avatarView = (CircleImageView) itemView.findViewById(R.id.image_avatar);
            userNameView = (TextView) itemView.findViewById(R.id.text_comment_user);
            timeView = (TextView) itemView.findViewById(R.id.text_time);
            contentView = (TextView) itemView.findViewById(R.id.text_comment_content);
            starsView = (EvaluateStarsCountView) itemView.findViewById(R.id.item_course_evaluate_stars_view);
            replyView = (TextView) itemView.findViewById(R.id.item_course_evaluate_reply_view);
        }
    }
}

/*
 * Binds one reply row of a comment thread and forwards its two taps. Both click listeners are set
 * once in the constructor and read the bean and position fields at click time. bind and
 * setPosition refresh those fields on each reuse, so a tap always reports the row's current
 * binding.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.server.discover.entity.CommentBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.model.CommentDetailModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.widgets.CircleImageView;
import com.yy.android.educommon.utils.TimeUtils;

/**
 * One comment of a comment thread: avatar, user, time, content and the like count. A tap on the
 * row asks to reply to it; a tap on the like count asks to like or unlike it. The list refreshes
 * only the like part through updatePraiseCount and updatePraiseView.
 */
public class CommentDetailViewHolder extends ItemViewHolder<CommentDetailModel> {

    private CircleImageView avatarView;
    private TextView userNameView;
    private TextView timeView;
    private TextView commentContentView;
    private TextView praiseView;
    /**
     * Set by bind; it is null before the first bind or when the model has no bean, and taps then
     * pass null.
     */
    private CommentBean bean;
    /**
     * Kept current by setPosition and read by both listeners.
     */
    private int position;

    public interface OnPraiseCommentClickListener {
        void onPraiseCommentClick(CommentBean bean, int position);

        void onCommentItemClick(CommentBean bean, int position);
    }

    public CommentDetailViewHolder(View itemView, final OnPraiseCommentClickListener listener) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.image_avator);
        userNameView = itemView.findViewById(R.id.text_comment_user);
        timeView = itemView.findViewById(R.id.text_time);
        commentContentView = itemView.findViewById(R.id.text_comment_content);
        praiseView = itemView.findViewById(R.id.text_comment_like_count);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentItemClick(bean, position);
                }
            }
        });
        praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPraiseCommentClick(bean, position);
                }
            }
        });
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void bind(Context context, CommentDetailModel model) {
        bean = model.getCommentBean();
        // A missing bean ends binding here, so the views keep whatever they showed before.
        if (bean == null) return;
        // Glide shows the default avatar when the face URL fails to load.
        com.bumptech.glide.Glide.with(context).load(bean.getFaceUrl()).error(R.mipmap.ic_avatar_default).into(avatarView);
        userNameView.setText(bean.getUserName());
        timeView.setText(TimeUtils.formatCommentTime(bean.getCreateTime()));
        commentContentView.setText(bean.getContent());
        // The count and the icon go through the same public methods the list calls for like-only
        // updates.
        updatePraiseCount(bean.getPointsNum());
        updatePraiseView(bean);
    }

    public void updatePraiseCount(int praiseCount) {
        // Shows the raw number, so 12 likes read as "12", with no formatting.
        praiseView.setText(String.valueOf(praiseCount));
    }

    public void updatePraiseView(CommentBean bean) {
        // The like icon sits left of the count and is chosen by the bean's like flag; the other
        // sides get no drawable.
        praiseView.setCompoundDrawablesWithIntrinsicBounds(bean.isLikeComment()
                ? R.mipmap.discover_article_comment_like : R.mipmap.discover_article_comment_no_like, 0, 0, 0);
    }
}

/*
 * Fills the author header that article cards share: name with an optional official badge, a
 * date-and-description line, avatar, a follow button and a read-count label. A null article hides
 * the whole item. Otherwise every field is set or reset, so a recycled view keeps nothing from an
 * earlier article. The author and follow click listeners are stored by setters and attached only
 * inside bind, so the setters must run before bind. Subclasses extend bind and can change the read
 * label through getReadLabel.
 */
package com.zaltenex.newclass.discover.viewholder.article;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.utils.NetSpeedFormatter;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.viewholder.ContextViewHolder;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.CircleImageView;
import com.yy.android.educommon.utils.DateRangeUtils;

public class ArticleAuthorViewHolder extends ContextViewHolder<ArticleInfo> {

    public CircleImageView avatarView;
    public TextView authorNameView;
    public TextView descriptionView;
    public TextView followView;
    public TextView readCountView;

    /**
     * One listener is shared by the avatar, name and description views.
     */
    private View.OnClickListener authorClickListener;
    /**
     * Attached to the follow button, whose tag holds the article id as a Long.
     */
    private View.OnClickListener followListener;

    public ArticleAuthorViewHolder(Context context, View itemView) {
        super(context, itemView);
        avatarView = itemView.findViewById(R.id.author_image);
        authorNameView = itemView.findViewById(R.id.text_author_name);
        // Gap of 4 dp between the name and the badge drawable, converted to pixels for the screen
        // density.
        authorNameView.setCompoundDrawablePadding(DensityUtils.dp2px(4.0F));
        descriptionView = itemView.findViewById(R.id.text_description);
        followView = itemView.findViewById(R.id.text_follow);
        readCountView = itemView.findViewById(R.id.text_read_count);
    }

    public void setAuthorClickListener(View.OnClickListener authorClickListener) {
        this.authorClickListener = authorClickListener;
    }

    public void setFollowListener(View.OnClickListener followListener) {
        this.followListener = followListener;
    }

    @Override
    public void bind(Context context, ArticleInfo article, int position) {
        if (article != null) {
            itemView.setVisibility(View.VISIBLE);
            if (article.author != null) {
                authorNameView.setText(article.author.name);
                // The badge sits at the end of the name; the else branch clears it so a recycled
                // view drops an earlier badge.
                if (article.author.isV()) {
                    authorNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.discover_ic_official, 0);
                } else {
                    authorNameView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }
                // With a formatted date D and description "Teacher" the line reads "D · Teacher";
                // an empty or null description leaves only D.
                if (TextUtils.isEmpty(article.author.description)) {
                    descriptionView.setText(DateRangeUtils.formatDate(article.publishTime));
                } else {
                    descriptionView.setText(DateRangeUtils.formatDate(article.publishTime) + " · " + article.author.description);
                }
                com.bumptech.glide.Glide.with(this.context).load(article.author.pic).error(R.mipmap.ic_avatar_default).into(avatarView);
            } else {
                // Without an author the name, badge and avatar are reset so a reused view shows no
                // stale author data.
                authorNameView.setText("");
                authorNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                com.bumptech.glide.Glide.with(this.context).load((String) null).error(R.mipmap.ic_avatar_default).into(avatarView);
                descriptionView.setText(DateRangeUtils.formatDate(article.publishTime));
            }

            if (article.isCurrentLoginUserEqualAuthor(UserUtils.getUid())) {
                // INVISIBLE keeps the button's layout space, so the header keeps its shape on the
                // user's own articles.
                followView.setVisibility(View.INVISIBLE);
            } else {
                followView.setVisibility(View.VISIBLE);
                // Boxed article id for the follow listener to read back at click time.
                followView.setTag(Long.valueOf(article.id));
                followView.setOnClickListener(followListener);
                updateFollowState(article.isAttendAuthor());
            }
            // The label from getReadLabel, a space, then the formatted view count.
            readCountView.setText(getReadLabel() + " " + NetSpeedFormatter.format(article.viewCount));

            avatarView.setOnClickListener(authorClickListener);
            authorNameView.setOnClickListener(authorClickListener);
            descriptionView.setOnClickListener(authorClickListener);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets background, leading icon, text and text color together for each state, so nothing from
     * the other state is left behind; callable after bind to switch the button without a full
     * rebind.
     */
    public void updateFollowState(boolean isFollowed) {
        if (isFollowed) {
            followView.setBackgroundResource(R.drawable.discover_textview_bg_follow);
            followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            followView.setText("已关注");
            followView.setTextColor(Color.parseColor("#9598A2"));
        } else {
            followView.setBackgroundResource(R.drawable.discover_textview_bg_unfollow);
            followView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_sing_add, 0, 0, 0);
            followView.setText("关注");
            followView.setTextColor(Color.parseColor("#7598E7"));
        }
    }

    /**
     * Hook for subclasses to change the word shown before the read count.
     */
    protected String getReadLabel() {
        return "阅读";
    }
}

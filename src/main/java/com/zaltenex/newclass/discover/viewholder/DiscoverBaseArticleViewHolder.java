/*
 * Binds the shared parts of a discover article row: the author header (avatar, name, official
 * badge, time line and follow button), the optional more button, and the footer (share, comment
 * and like). Every tap is forwarded to itemClickListener; this holder never changes the article
 * data itself. Full binds go through bind, while bindWithPayloads refreshes only the like, follow
 * or reply-count part named by the first payload. The attention and more flags decide, through
 * updateButtonVisibility, which of the follow and more buttons appear.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.data.server.discover.entity.ArticleAuthor;
import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.adapter.DiscoverBaseArticleListAdapter;
import com.zaltenex.newclass.discover.widget.ImageCountFuncView;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.viewholder.ContextViewHolder;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.CircleImageView;
import com.yy.android.educommon.utils.DateRangeUtils;

import java.util.List;

public class DiscoverBaseArticleViewHolder extends ContextViewHolder<ArticleInfo> {

    protected ImageView shareView;
    protected ImageCountFuncView evaluateView;
    protected ImageCountFuncView praiseView;

    protected View headerView;
    protected CircleImageView avatarView;
    protected TextView nameView;
    protected TextView timeView;
    protected CheckBox attentionView;
    protected RelativeLayout moreView;

    /**
     * Receives every tap from this row and can be assigned directly or through
     * setItemClickListener. The base handlers check it for null, so while it is unset their taps
     * are dropped.
     */
    public DiscoverBaseArticleListAdapter.OnDiscoverBaseItemClickListener itemClickListener;

    /**
     * This class only stores this flag. Subclasses read it through isFooterVisible and pass it to
     * their content views when binding a title or content.
     */
    private boolean footerVisible;

    /**
     * 是否需要显示关注按钮
     */
    private boolean attentionEnabled;

    /**
     * 是否需要显示更多按钮
     */
    private boolean moreEnabled;

    public DiscoverBaseArticleViewHolder(Context context, View itemView) {
        super(context, itemView);

        shareView = itemView.findViewById(R.id.footer_share_view);
        evaluateView = itemView.findViewById(R.id.footer_evaluate_view);
        praiseView = itemView.findViewById(R.id.footer_praise_view);

        headerView = itemView.findViewById(R.id.base_header_discover_root_view);
        avatarView = itemView.findViewById(R.id.header_discover_publish_header_view);
        nameView = itemView.findViewById(R.id.header_discover_publish_name_view);
        timeView = itemView.findViewById(R.id.header_discover_publish_time_desc_view);
        moreView = itemView.findViewById(R.id.rl_more);
        attentionView = itemView.findViewById(R.id.cb_header_discover_attention);
        // Registered once here rather than in bind. It reads the author from the view tag that
        // bind sets, so it always acts on the latest bound author, and it does nothing when bind
        // cleared the tag for an article without an author. isChecked gives the state after the
        // CheckBox has toggled itself on the click.
        attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleAuthor author = (ArticleAuthor) v.getTag();
                if (author == null) {
                    return;
                }

                if (itemClickListener != null) {
                    itemClickListener.onAttentionClick(attentionView, author, attentionView.isChecked());
                }
            }
        });

        // Set common data
        {
            // set icon
            evaluateView.setImageSource(R.mipmap.discover_footer_evaluate_icon);
            // These icons and hidden counts are only a starting state; bind sets the counts and
            // the like icon again for every article.
            praiseView.setImageSource(R.mipmap.discover_footer_not_praise_icon);

            // set count
            evaluateView.setTextViewVisible(false);
            praiseView.setTextViewVisible(false);
        }
    }

    /**
     * Rebinds every part of the row for one article. Listeners are created anew on each bind
     * because they capture this call's info and position; listeners from an earlier bind would
     * report taps for the article the recycled view showed before. Button visibility is settled
     * first, then the author header, then the footer counts and the like icon.
     */
    @Override
    public void bind(Context context, ArticleInfo info, int position) {
        // handle item click  event.
        // 文章 item点 击
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onArticleItemClick(info);
                }
            }
        });
        // 更多按钮点击
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onMoreClick(info);
                }
            }
        });
        // 作者信息(带关注按钮部分)点击
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onAuthorInfoClick(info.author);
                }
            }
        });
        // 底部分享按钮点击
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onShareArticleClick(info);
                }
            }
        });
        // 底部评论按钮点击
        evaluateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onEvaluateArticleClick(info);
                }
            }
        });
        // 底部点赞按钮点击
        praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Unlike the other handlers, this one also passes the adapter position bound
                    // with this row.
                    itemClickListener.onPraiseArticleClick(info, position);
                }
            }
        });

        // Visibility is decided before the author branch, which sets the follow button's text,
        // selection and tag but never its visibility.
        updateButtonVisibility(info);

        // With no author, the avatar, name, badge and time are reset so a reused view shows no
        // stale author data, and the attention tag is cleared.
        if (info.author != null) {
            com.bumptech.glide.Glide.with(context)
                    .load(info.author.pic)
                    .placeholder(R.mipmap.ic_avatar_default)
                    .dontAnimate()
                    .centerCrop()
                    .into(avatarView);

            nameView.setText(info.author.name);
            // The official badge is drawn as a right-hand compound drawable. Clearing it in the
            // other branch stops a recycled row from keeping a badge.
            if (info.author.isV()) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.discover_ic_official, 0);
            } else {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Caps the time line at the screen width minus 60 dp so a long description cannot run
            // past the row; this is recomputed on every bind.
            timeView.setMaxWidth(DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 60.0F));

            String timeDesc;
            // With a description, the line reads as the formatted publish time, a middle dot, then
            // the description; without one, only the time is shown.
            if (!TextUtils.isEmpty(info.author.description)) {
                String desc = " · " + info.author.description;
                timeDesc = DateRangeUtils.formatTime(info.publishTime) + desc;
            } else {
                timeDesc = DateRangeUtils.formatTime(info.publishTime);
            }
            timeView.setText(timeDesc);

            // The follow button's text and selected state both follow isAttendAuthor. The
            // attention payload branch repeats these settings, so a change here belongs there too.
            if (info.author.isAttendAuthor()) {
                attentionView.setText("已关注");
                attentionView.setSelected(true);
            } else {
                attentionView.setText("+ 关注");
                attentionView.setSelected(false);
            }
            attentionView.setTag(info.author);
        } else {
            nameView.setText("");
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            com.bumptech.glide.Glide.with(context).load((String) null).placeholder(R.mipmap.ic_avatar_default).into(avatarView);
            timeView.setText(DateRangeUtils.formatTime(info.publishTime));
            attentionView.setTag(null);
        }

        // A count of zero or below hides the number instead of showing 0. The payload branches
        // repeat the same rule.
        if (info.replyCount > 0) {
            evaluateView.setTextViewText(String.valueOf(info.replyCount));
            evaluateView.setTextViewVisible(true);
        } else {
            evaluateView.setTextViewVisible(false);
        }

        if (info.pointsCount > 0) {
            praiseView.setTextViewText(String.valueOf(info.pointsCount));
            praiseView.setTextViewVisible(true);
        } else {
            praiseView.setTextViewVisible(false);
        }

        if (info.isLikeArticle()) {
            praiseView.setImageSource(R.mipmap.discover_footer_praise_icon);
        } else {
            praiseView.setImageSource(R.mipmap.discover_footer_not_praise_icon);
        }

    }

    /**
     * Partial refresh. The list must hold at least one payload, and its first element must be a
     * String, or get or the cast throws; any later payloads are ignored. "praise" redraws the like
     * count and icon, "attention" the follow button, and "replayCount" the reply count; any other
     * value changes nothing.
     */
    @Override
    public void bindWithPayloads(Context context, ArticleInfo info, List list, int position) {
        String payload = (String) list.get(0);
        if ("praise".equals(payload)) {
            if (info.pointsCount > 0) {
                praiseView.setTextViewText(String.valueOf(info.pointsCount));
                praiseView.setTextViewVisible(true);
            } else {
                praiseView.setTextViewVisible(false);
            }

            if (info.isLikeArticle()) {
                praiseView.setImageSource(R.mipmap.discover_footer_praise_icon);
            } else {
                praiseView.setImageSource(R.mipmap.discover_footer_not_praise_icon);
            }
        } else if ("attention".equals(payload)) {
            // Without an author nothing is updated, so the follow button keeps whatever the last
            // full bind set.
            if (info.author != null) {
                if (info.author.isAttendAuthor()) {
                    attentionView.setText("已关注");
                    attentionView.setSelected(true);
                } else {
                    attentionView.setText("+ 关注");
                    attentionView.setSelected(false);
                }
                attentionView.setTag(info.author);
            }
        } else if ("replayCount".equals(payload)) {
            if (info.replyCount > 0) {
                evaluateView.setTextViewText(String.valueOf(info.replyCount));
                evaluateView.setTextViewVisible(true);
            } else {
                evaluateView.setTextViewVisible(false);
            }
        }
    }

    public void setItemClickListener(DiscoverBaseArticleListAdapter.OnDiscoverBaseItemClickListener listener) {
        itemClickListener = listener;
    }

    public boolean isFooterVisible() {
        return footerVisible;
    }

    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
    }

    public boolean isAttentionEnabled() {
        return attentionEnabled;
    }

    public void setAttentionEnabled(boolean attentionEnabled) {
        this.attentionEnabled = attentionEnabled;
    }

    public boolean isMoreEnabled() {
        return moreEnabled;
    }

    public void setMoreEnabled(boolean moreEnabled) {
        this.moreEnabled = moreEnabled;
    }

    /**
     * Decides visibility from the two flags and from whether the logged-in user wrote the article.
     * With both flags on, the user's own articles show more and other articles show follow. With
     * only attention on, follow shows for other users' articles and more is hidden. With only more
     * on, more shows just for the user's own articles. With neither flag, both buttons are hidden.
     * Every branch sets both views, since a recycled row may carry either state.
     */
    protected void updateButtonVisibility(ArticleInfo info) {
        if (isAttentionEnabled() && isMoreEnabled()) {
            // 1. 作者是自己，不显示关注按钮；
            // 2. 作者不是自己，不显示更多按钮；
            if (info.isCurrentLoginUserEqualAuthor(UserUtils.getUserId())) {
                attentionView.setVisibility(View.GONE);
                moreView.setVisibility(View.VISIBLE);
            } else {
                attentionView.setVisibility(View.VISIBLE);
                moreView.setVisibility(View.GONE);
            }
        } else if (isAttentionEnabled() && !isMoreEnabled()) {
            if (info.isCurrentLoginUserEqualAuthor(UserUtils.getUserId())) {
                attentionView.setVisibility(View.GONE);
            } else {
                attentionView.setVisibility(View.VISIBLE);
            }

            moreView.setVisibility(View.GONE);
        } else {
            if (!isAttentionEnabled() && isMoreEnabled()) {
                attentionView.setVisibility(View.GONE);

                if (info.isCurrentLoginUserEqualAuthor(UserUtils.getUserId())) {
                    moreView.setVisibility(View.VISIBLE);
                } else {
                    moreView.setVisibility(View.GONE);
                }
            } else {
                attentionView.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);
            }
        }
    }

}

/*
 * Drives a RecyclerView for a content detail screen built from typed sections: the post itself,
 * recommended course cards, its comments, and a placeholder shown when there are no comments.
 * Sections are (type, items) pairs kept sorted by type, so rows always run post, goods, comments,
 * placeholder, and each row's view type is its section's type. Positions are mapped to sections
 * and items by walking the sorted list and summing section sizes, both for binding and for the
 * SectionIndexer methods. Callers set the post with setArticleInfo, which also adds the
 * placeholder, and the comment setters later swap the placeholder out. Clicks either open
 * activities directly or go out through ViewEventListener.
 */
package com.zaltenex.newclass.discover.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.discover.entity.ArticleComment;
import com.velrono.data.server.discover.entity.ArticleInfo;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.ArticleAuthorDetailActivity;
import com.zaltenex.newclass.discover.CommentDetailActivity;
import com.zaltenex.newclass.discover.viewholder.article.ArticleAuthorViewHolder;
import com.zaltenex.newclass.discover.viewholder.article.ArticleTitleViewHolder;
import com.zaltenex.newclass.discover.viewholder.article.ForwardArticleViewHolder;
import com.zaltenex.newclass.discover.viewholder.article.ForwardLongArticleViewHolder;
import com.zaltenex.newclass.discover.viewholder.article.ForwardShortArticleViewHolder;
import com.zaltenex.newclass.discover.viewholder.article.ForwardVideoArticleViewHolder;
import com.zaltenex.newclass.discover.viewholder.article.ShortArticlePictureViewHolder;
import com.zaltenex.newclass.discover.viewholder.article.VideoArticleViewHolder;
import com.zaltenex.newclass.discover.viewholder.article.WebArticleViewHolder;
import com.zaltenex.newclass.mall.goodsdetail.GoodsDetailActivity;
import com.zaltenex.newclass.mall.goodslist.GoodsListAdapter;
import com.zaltenex.newclass.widget.GoodsCardViewHolderDelegate;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.widgets.CircleImageView;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Course card rows reuse GoodsListViewHolder and its card delegate, inherited from the goods list
 * adapter.
 */
public class ArticleDetailAdapter extends GoodsListAdapter implements SectionIndexer {
    /**
     * When true, the last comment row shows the all-shown tip view; it only matters when comment
     * rows are bound.
     */
    private boolean showDivider = false;
    private long authorId;
    /**
     * Each pair holds a section type (1 post, 2 goods, 3 comments, 4 empty-comment placeholder)
     * and that section's rows. The list is kept sorted by type, and adapter positions are
     * recomputed from it on every call rather than cached.
     */
    private List<Pair<Integer, List>> sections = new ArrayList<>();

    private ViewEventListener viewEventListener;

    /**
     * Orders sections by ascending type, and a null pair compares equal to anything. Subtraction
     * cannot overflow for these small type values.
     */
    private Comparator sectionComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareSections((Pair<Integer, List>)o1, (Pair<Integer, List>)o2);
        }

        public int compareSections(Pair<Integer, List> section1, Pair<Integer, List> section2) {
            if (section1 == null || section2 == null) {
                return 0;
            }
            return section1.first.intValue() - section2.first.intValue();
        }
    };

    public ArticleDetailAdapter(Context context) {
        super(context);
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    /**
     * Appends and then re-sorts the whole list, so sections may be added in any order. Adding a
     * second pair with an existing type keeps both, and because the sort is stable, getSection
     * finds the one added first.
     */
    public void addSection(Pair<Integer, List> section) {
        sections.add(section);
        Collections.sort(sections, sectionComparator);
    }

    /**
     * Linear search by type. It returns null when the type is absent, and callers use that to
     * choose between creating a section and refilling the existing one's list.
     */
    public Pair<Integer, List> getSection(int type) {
        for (Pair<Integer, List> section : sections) {
            if (section.first == type) {
                return section;
            }
        }
        return null;
    }

    /**
     * Callers use this to drop the type 4 placeholder once comments exist.
     */
    public void removeSection(int type) {
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).first == type) {
                sections.remove(i);
            }
        }
    }

    /**
     * 设置文章信息
     *
     * @param articleInfo 文章信息
     */
    public void setArticleInfo(ArticleInfo articleInfo) {
        // The post always goes into a one-item section of type 1. Refilling the existing list
        // keeps the same list object the adapter already reads from.
        authorId = articleInfo.authorId;
        Pair<Integer, List> articleInfoSection = getSection(1);
        if (articleInfoSection == null) {
            List articleInfoSectionData = new ArrayList(1);
            articleInfoSectionData.add(articleInfo);
            addSection(new Pair<>(1, articleInfoSectionData));
        } else {
            articleInfoSection.second.clear();
            articleInfoSection.second.add(articleInfo);
        }
        // 既没有评论栏也没有空评论栏时，添加空评论栏
        if (getSection(3) == null
                && getSection(4) == null) {
            // The value 1 is only a marker that gives the placeholder section a size of 1, so it
            // takes one row. The bind step never reads it.
            List emptyCommentData = new ArrayList(1);
            emptyCommentData.add(1);
            addSection(new Pair<>(4, emptyCommentData));
        }
        // 商品
        if (articleInfo.goodsList != null && articleInfo.goodsList.size() > 0) {
            // A null or empty goods list leaves any existing goods section as it was instead of
            // clearing it.
            Pair<Integer, List> goodsSection = getSection(2);
            if (goodsSection == null) {
                List goodsSectionData = new ArrayList(1);
                goodsSectionData.addAll(articleInfo.goodsList);
                addSection(new Pair<>(2, goodsSectionData));
            } else {
                goodsSection.second.clear();
                goodsSection.second.addAll(articleInfo.goodsList);
            }
        }
    }

    /**
     * 设置评论
     *
     * @param comments 评论
     */
    public void setComments(List<ArticleComment> comments) {
        // With no comment section yet, the caller's list itself becomes the section storage, so
        // later changes to that list show up in the adapter. Otherwise its items are copied into
        // the existing list. The placeholder is removed even when the list is empty.
        Pair<Integer, List> commentSection = getSection(3);
        if (commentSection == null) {
            addSection(new Pair<>(3, comments));
        } else {
            commentSection.second.clear();
            commentSection.second.addAll(comments);
        }
        // 删除没有评论布局
        removeSection(4);
    }

    /**
     * 添加评论
     *
     * @param comment
     * @param position 要添加的位置
     */
    public void addComment(ArticleComment comment, int position) {
        // Wraps the single comment in a list so it shares the insertion path of addComments.
        List<ArticleComment> list = new ArrayList(1);
        list.add(comment);
        addComments(list, position);
    }

    public void addComments(List<ArticleComment> comments, int position) {
        // position is an index inside the comment list, not an adapter position. With no comment
        // section yet, it is ignored and the given list becomes the section. Example: inserting at
        // 0 puts the comment at adapter position getHeaderCount().
        Pair<Integer, List> commentSection = getSection(3);
        if (commentSection == null) {
            commentSection = new Pair<>(3, comments);
            Collections.sort(sections, sectionComparator);
            addSection(commentSection);
        } else {
            commentSection.second.addAll(position, comments);
        }
        // 删除没有评论布局
        removeSection(4);
    }

    public void appendComments(List<ArticleComment> comments) {
        // Same as addComments, but the comments go at the end of the comment list.
        Pair<Integer, List> commentSection = getSection(3);
        if (commentSection == null) {
            commentSection = new Pair<>(3, comments);
            Collections.sort(sections, sectionComparator);
            addSection(commentSection);
        } else {
            commentSection.second.addAll(comments);
        }
        // 删除没有评论布局
        removeSection(4);
    }

    /**
     * Linear scan by id over the comment section. It returns null when there is no comment section
     * or no match, and every item in section 3 is cast to ArticleComment.
     */
    public ArticleComment findComment(long commentId) {
        Pair<Integer, List> commentSection = getSection(3);
        if (commentSection != null && commentSection.second != null) {
            for (Object itemObject : commentSection.second) {
                ArticleComment comment = (ArticleComment) itemObject;
                if (comment.id == commentId) {
                    return comment;
                }
            }
        }
        return null;
    }

    /**
     * 适配RecycleView需要，需要计算位置
     * 在调用notifyItemChanged(int position)前，用此方法保障position正确
     */
    public int indexOfComment(ArticleComment comment) {
        Pair<Integer, List> commentSection = getSection(3);
        if (commentSection != null && commentSection.second != null) {
            for (int i = 0; i < commentSection.second.size(); i++) {
                ArticleComment origin = (ArticleComment) commentSection.second.get(i);
                if (origin.id == comment.id) {
                    // Comments follow the post and goods sections in sort order, so their row
                    // offset is the size of those two. Example: one post row and three goods rows
                    // put comment index 2 at position 1 + 3 + 2 = 6. Matching is by id, so a
                    // different object with the same id is also found.
                    int position = sectionSize(getSection(1)) + sectionSize(getSection(2)) + i;
                    return position;
                }
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Total rows are the sum of all section sizes; for example, sizes 1, 3 and 5 give 9.
        int s = 0;
        if (sections != null && sections.size() > 0) {
            for (Pair<Integer, List> section : sections) {
                s += sectionSize(section);
            }
        }
        return s;
    }

    @Override
    public int getItemViewType(int position) {
        // The section type doubles as the view type, so onCreateViewHolder switches on 1 to 4. The
        // superclass type is used only when a pair has no type.
        int section = getSectionForPosition(position);
        Pair s = sections.get(section);
        if (s != null && s.first != null) {
            return (Integer) s.first;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View view;
            // Inflating with a null parent drops the layout's own root parameters, so full-width,
            // wrap-content RecyclerView parameters are set on each view by hand.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Position 0 always holds the post, since type 1 sorts first, so the post is read here
            // to pick its layout.
            ArticleInfo articleInfo = (ArticleInfo) getSectionItem(0);
            // A positive root id marks a forwarded post. The root parent's content type then picks
            // the forward layout, and a null root parent gets the layout for a deleted original.
            if (articleInfo.getRootId() > 0) {
                ArticleInfo rootParentArticle = articleInfo.getRootParentArticle();
                if (rootParentArticle == null) {
                    // 原内容被删除
                    view = LayoutInflater.from(mContext).inflate(R.layout.discover_item_forward_delete_article_detail, null);
                    view.setLayoutParams(layoutParams);
                    holder = new ForwardArticleViewHolder(mContext, view);
                } else {
                    if (rootParentArticle.contentType == 1) {// 文章
                        view = LayoutInflater.from(mContext).inflate(R.layout.discover_item_forward_long_article_detail, null);
                        view.setLayoutParams(layoutParams);
                        holder = new ForwardLongArticleViewHolder(mContext, view);
                    } else if (rootParentArticle.contentType == 2) {// 视频
                        view = LayoutInflater.from(mContext).inflate(R.layout.discover_item_forward_video_article_detail, null);
                        view.setLayoutParams(layoutParams);
                        holder = new ForwardVideoArticleViewHolder(mContext, view);
                    } else {// 图集
                        view = LayoutInflater.from(mContext).inflate(R.layout.discover_item_forward_short_article_detail, null);
                        view.setLayoutParams(layoutParams);
                        holder = new ForwardShortArticleViewHolder(mContext, view);
                    }
                }
            } else {
                if (articleInfo.contentType == 1) {// 文章
                    view = LayoutInflater.from(mContext).inflate(R.layout.discover_item_layout_long_article_detail, null);
                    view.setLayoutParams(layoutParams);
                    holder = new WebArticleViewHolder(mContext, view);
                } else if (articleInfo.contentType == 2) {// 视频
                    view = LayoutInflater.from(mContext).inflate(R.layout.discover_item_layout_video_article_detail, null);
                    view.setLayoutParams(layoutParams);
                    holder = new VideoArticleViewHolder(mContext, view);
                } else {// 图集
                    view = LayoutInflater.from(mContext).inflate(R.layout.discover_item_layout_short_article_detail, null);
                    view.setLayoutParams(layoutParams);
                    holder = new ShortArticlePictureViewHolder(mContext, view);
                }
            }
            // Any content type other than 1 or 2 is drawn as a short post (图集), as in the article
            // list, so every branch above sets a holder.
            ArticleAuthorViewHolder h = (ArticleAuthorViewHolder) holder;
            // Both listeners belong to this adapter. The author click opens the author page for
            // the post at position 0, and the follow click goes out through viewEventListener.
            if (h != null) {
                h.setAuthorClickListener(onAuthorClickListener);
                h.setFollowListener(onFollowClickListener);
            }
        } else if (viewType == 3) {// 评论
            View commentView = LayoutInflater.from(mContext).inflate(R.layout.discover_item_layout_article_comment, null);
            commentView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new CommentViewHolder(commentView);
        } else if (viewType == 2) {// 商品
            View goodsView = LayoutInflater.from(mContext).inflate(R.layout.discover_article_item_goods, null);
            goodsView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new CourseCardViewHolder(goodsView);
        } else if (viewType == 4) {// 没有评论
            // Unlike the other types, this one is inflated against the parent without attaching,
            // so the layout's own root parameters apply. The holder shows the empty-comment image
            // and text once, at creation.
            holder = new EmptyCommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_item_layout_empty_comment, parent, false),
                    R.mipmap.ic_empty_discover_comment, "还没有人评论，快来抢沙发");
        }
        // Any view type other than 1 to 4 returns null.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is checked. An empty payload list means a full rebind through the
        // two-argument method.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // A follow-state refresh only updates the follow button from the post's isAttendAuthor
            // flag and leaves the rest of the row as it was bound.
            if (payloads.get(0).equals("refresh_follow_state")) {
                ArticleAuthorViewHolder viewHolder = (ArticleAuthorViewHolder) holder;
                ArticleInfo info = (ArticleInfo) getSectionItem(position);
                viewHolder.updateFollowState(info.isAttendAuthor());
            } else if (payloads.get(0).equals("refresh_comment_like")) {
                CommentViewHolder viewHolder = (CommentViewHolder) holder;
                ArticleComment comment = (ArticleComment) getSectionItem(position);
                viewHolder.setLikeCount(comment.likeNumber);
                viewHolder.setLikeState(comment.isLiked());
            } else if (holder instanceof CourseCardViewHolder) {
                GoodsGroupListBean item = (GoodsGroupListBean) getSectionItem(position);
                ((CourseCardViewHolder) holder).getCardDelegate().updatePartial(item, payloads);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Computed once here and used by the comment and course card branches to find where their
        // section starts.
        int sectionIndex = getSectionForPosition(position);
        if (holder instanceof ArticleAuthorViewHolder) {
            ArticleAuthorViewHolder titleViewHolder = (ArticleAuthorViewHolder) holder;
            ArticleInfo articleInfo = (ArticleInfo) getSectionItem(position);
            titleViewHolder.bind(mContext, articleInfo, position);
        } else if (holder instanceof CommentViewHolder) {
            CommentViewHolder commentHolder = (CommentViewHolder) holder;
            ArticleComment comment = (ArticleComment) getSectionItem(position);
            // The first comment row shows the header tips, and when showDivider is set the last
            // row shows the all-shown tip. Example: with one post row and three goods rows the
            // section starts at 4, and with five comments the last row is 4 + 5 - 1 = 8.
            int positionForSection = getPositionForSection(sectionIndex);
            boolean isFirst = positionForSection == position;
            boolean isLast = position == positionForSection + sectionSize(getSection(3)) - 1;
            // Each visibility is set in both branches because holders are recycled and would
            // otherwise keep the state of an earlier row.
            if (isFirst) {
                commentHolder.tipsContainer.setVisibility(View.VISIBLE);
            } else {
                commentHolder.tipsContainer.setVisibility(View.GONE);
            }
            if (showDivider && isLast) {
                commentHolder.allShowTipsView.setVisibility(View.VISIBLE);
            } else {
                commentHolder.allShowTipsView.setVisibility(View.GONE);
            }
            commentHolder.contentView.setText(comment.content);
            commentHolder.userNameView.setText(comment.userName);
            // Appends the reply label after the formatted creation time.
            commentHolder.timeView.setText(TimeUtils.formatCommentTime(comment.createDate) + " · 回复");

            // Loads the avatar with Glide, falling back to the default avatar image when loading
            // fails.
            com.bumptech.glide.Glide.with(mContext)
                    .load(comment.avatar)
                    .error(R.mipmap.ic_avatar_default)
                    .into(commentHolder.avatarView);

            // At most three reply previews are shown. The see-more text appears only when the
            // total reply count, not the preview list size, is above 3; for example, a count of 7
            // shows the text with 7.
            if (comment.secondCommentList == null || comment.secondCommentList.size() == 0) {
                commentHolder.triangleView.setVisibility(View.GONE);
                commentHolder.secondCommentContainer.setVisibility(View.GONE);
            } else {
                commentHolder.triangleView.setVisibility(View.VISIBLE);
                commentHolder.secondCommentContainer.setVisibility(View.VISIBLE);
                commentHolder.secondCommentContainer.setTag(comment);
                if (comment.secondCommentCount > 3) {
                    commentHolder.seeMoreView.setVisibility(View.VISIBLE);
                    commentHolder.seeMoreView.setText("查看全部" + comment.secondCommentCount + "条回复");
                } else {
                    commentHolder.seeMoreView.setVisibility(View.GONE);
                }
                // Each of the three slots is shown or hidden in turn, so a recycled row never
                // keeps a preview from an earlier comment.
                for (int i = 0; i < 3; i++) {
                    if (comment.secondCommentList.size() > i) {
                        ArticleComment subComment = comment.secondCommentList.get(i);
                        commentHolder.secondCommentViews[i].setText(commentHolder.buildCommentSpan(subComment));
                        commentHolder.secondCommentViews[i].setVisibility(View.VISIBLE);
                    } else {
                        commentHolder.secondCommentViews[i].setVisibility(View.GONE);
                    }
                }
                // The handler reads the comment back from the container's tag at click time and
                // opens its detail page with that comment's id.
                commentHolder.secondCommentContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        ArticleComment comment = (ArticleComment) v.getTag();
                        CommentDetailActivity.start(mContext, comment.id, false);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            // The reply and like listeners are set once per holder in its constructor, so the
            // current comment reaches them through these tags. The like view also stores the bound
            // position under a key equal to its own view id.
            commentHolder.firstCommentView.setTag(comment);
            commentHolder.likeCountView.setTag(comment);
            commentHolder.likeCountView.setTag(commentHolder.likeCountView.getId(), position);
            commentHolder.likeCountView.setText(comment.likeNumber + "");
            // setLikeState swaps the like view's left drawable between the liked and not-liked
            // icons.
            commentHolder.setLikeState(comment.isLiked());
            if (comment.isV()) {
                commentHolder.verifiedIcon.setVisibility(View.VISIBLE);
            } else {
                commentHolder.verifiedIcon.setVisibility(View.GONE);
            }
            if (comment.isAuthor()) {
                commentHolder.authorIcon.setVisibility(View.VISIBLE);
            } else {
                commentHolder.authorIcon.setVisibility(View.GONE);
            }
        } else if (holder instanceof CourseCardViewHolder) {
            CourseCardViewHolder cardHolder = (CourseCardViewHolder) holder;
            GoodsGroupListBean item = (GoodsGroupListBean) getSectionItem(position);
            // Uses the same first/last rule as comments, but over the goods section. The first
            // card carries the section title taken from getSectionTitles at this section's index
            // (课程推荐 for type 2), and the last card shows the divider.
            int positionForSection = getPositionForSection(sectionIndex);
            boolean isFirst = positionForSection == position;
            boolean isLast = (position == positionForSection + sectionSize(getSection(2)) - 1);
            if (isFirst) {
                cardHolder.sectionTitleView.setVisibility(View.VISIBLE);
                cardHolder.sectionTitleView.setText(getSectionTitles()[sectionIndex]);
            } else {
                cardHolder.sectionTitleView.setVisibility(View.GONE);
                // The more view stays hidden on every row: the constructor hides it, and non-first
                // rows hide it again here.
                cardHolder.moreView.setVisibility(View.GONE);
            }
            if (isLast) {
                cardHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                cardHolder.dividerView.setVisibility(View.GONE);
            }
            // The card delegate fills in the goods card content itself.
            cardHolder.getCardDelegate().setData(item);
        }
    }

    /**
     * 查找位置
     *
     * @param position
     * @return data
     */
    public Object getSectionItem(int position) {
        // Walks the sections, keeping i as the first position of the current one, and returns the
        // item at position - i once the position falls inside it. Example: with sizes 1, 3 and 5,
        // position 5 lands in the range 4 to 8, so comment index 1 is returned. Positions at or
        // past the total return null.
        Object data;
        int i = 0;
        for (int section = 0; section < sections.size(); section++) {
            if (position >= i && position < i + sectionSize(sections.get(section))) {
                Object sectionData = ((Pair) sections.get(section)).second;
                // A section whose data is not a List is returned whole as its single item.
                if (sectionData instanceof List) {
                    data = ((List) sectionData).get(position - i);
                } else {
                    data = sectionData;
                }
                return data;
            }
            i += sectionSize(sections.get(section));
        }

        return null;
    }

    @Override
    public Object[] getSections() {
        // The indexer's section objects are the same titles the course card header uses.
        return getSectionTitles();
    }

    public String[] getSectionTitles() {
        // Titles line up with the sorted sections by index. Type 1 gets an empty title, types 2
        // and 3 get their headers, and any other type, such as the placeholder, leaves its slot
        // null.
        String[] sectionTitles = new String[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            switch (sections.get(i).first) {
                case 1:
                    sectionTitles[i] = "";
                    break;
                case 2:
                    sectionTitles[i] = "课程推荐";
                    break;
                case 3:
                    sectionTitles[i] = "精彩评论";
                    break;
            }
        }
        return sectionTitles;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Clamps the index into the valid range, then sums the sizes of earlier sections. Example:
        // sizes 1, 3 and 5 give 0, 1 and 4 for indexes 0, 1 and 2, and index 7 is clamped to 2.
        // With no sections, the index becomes -1, the loop does nothing and 0 is returned.
        if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        if (sectionIndex > sections.size() - 1) {
            sectionIndex = sections.size() - 1;
        }
        if (sectionIndex == 0) {
            return 0;
        }
        int position = 0;
        for (int i = 0; i < sectionIndex; i++) {
            position += sectionSize(sections.get(i));
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Position 0 is always the first section. Otherwise, the same walk as in getSectionItem
        // finds the section whose range holds the position; for example, position 5 with sizes 1,
        // 3 and 5 gives 2. A position outside every section maps to 0.
        if (position == 0) {
            return 0;
        }
        int i = 0;
        for (int section = 0; section < sections.size(); section++) {
            if (position >= i && position < i + sectionSize(sections.get(section))) {
                return section;
            }
            i += sectionSize(sections.get(section));
        }
        return 0;
    }

    private int sectionSize(Pair<Integer, List> section) {
        // A missing section counts as zero rows, so offsets can be summed without checking which
        // sections exist.
        if (section == null) {
            return 0;
        }
        return section.second.size();
    }

    public int getHeaderCount() {
        // Returns -1 when there is no comment section. Otherwise it returns the row count of types
        // 1 and 2, which is the adapter position of the first comment, for example 1 + 3 = 4.
        if (getSection(3) == null) {
            return -1;
        }
        int headerCount = 0;
        for (int i = 1; i < 3; i++) {
            headerCount += sectionSize(getSection(i));
        }
        return headerCount;
    }

    private View.OnClickListener onAuthorClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Uses the post at position 0 rather than the stored authorId. With no post nothing
            // opens, but the click is still reported to Sensors Data auto tracking.
            ArticleInfo info = (ArticleInfo) getSectionItem(0);
            if (info != null) {
                EventTracker.trackEvent(mContext, "ArticleDetails_clickWriter");
                ArticleAuthorDetailActivity.start(mContext, info.authorId);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    private View.OnClickListener onFollowClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // viewEventListener is called here without a null check, so it must be set before the
            // follow button can be pressed.
            viewEventListener.onFollowBtnClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private View.OnClickListener onCommentLikeClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            ArticleComment comment = (ArticleComment) v.getTag();
            // Reads back the comment and the position stored on the view during onBindViewHolder
            // and passes both out. Without a listener, the click only reaches the tracking call.
            int position = (Integer) v.getTag(v.getId());
            if (viewEventListener != null) {
                viewEventListener.onCommentLikeClick(comment, position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private View.OnClickListener onReplyClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Reads the comment tagged on the first-comment view and hands it to onReplyComment.
            ArticleComment comment = (ArticleComment) v.getTag();
            if (viewEventListener != null) {
                viewEventListener.onReplyComment(comment);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void setViewEventListener(ViewEventListener viewEventListener) {
        this.viewEventListener = viewEventListener;
    }

    /**
     * Holder for the type 4 placeholder. It is fully set up in its constructor, and
     * onBindViewHolder has no branch for it.
     */
    private class EmptyCommentViewHolder extends RecyclerView.ViewHolder {
        LoadingDataStatusView emptyView;

        public EmptyCommentViewHolder(@NonNull View itemView, @DrawableRes int ic, String commentReplyTip) {
            super(itemView);
            emptyView = (LoadingDataStatusView) itemView.findViewById(R.id.empty);
            emptyView.showImageAndTextWithBackground(ic, commentReplyTip, R.color.transparent);
        }
    }

    /**
     * Holder for a comment row. It looks up every view once and wires the like and reply listeners
     * at creation, so row data reaches those listeners only through view tags.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        View tipsContainer;
        View firstCommentView;
        TextView tipsView;
        View allShowTipsView;
        CircleImageView avatarView;
        TextView userNameView;
        TextView timeView;
        TextView contentView;
        ImageView verifiedIcon;
        ImageView authorIcon;
        TextView likeCountView;
        View triangleView;
        View secondCommentContainer;
        TextView[] secondCommentViews = new TextView[3];
        TextView seeMoreView;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            tipsContainer = itemView.findViewById(R.id.view_comment_tips);
            firstCommentView = itemView.findViewById(R.id.view_first_comment);
            // tipsContainer and tipsView are both looked up from the same view id.
            tipsView = (TextView) itemView.findViewById(R.id.view_comment_tips);
            allShowTipsView = itemView.findViewById(R.id.view_all_show_tips);
            avatarView = (CircleImageView) itemView.findViewById(R.id.image_avator);
            userNameView = (TextView) itemView.findViewById(R.id.text_comment_user);
            timeView = (TextView) itemView.findViewById(R.id.text_time);
            contentView = (TextView) itemView.findViewById(R.id.text_comment_content);
            verifiedIcon = (ImageView) itemView.findViewById(R.id.icon_v);
            authorIcon = (ImageView) itemView.findViewById(R.id.view_is_author);
            likeCountView = (TextView) itemView.findViewById(R.id.text_comment_like_count);
            triangleView = itemView.findViewById(R.id.view_triangle);
            secondCommentContainer = itemView.findViewById(R.id.view_second_comment);
            secondCommentViews[0] = (TextView) itemView.findViewById(R.id.text_second_comment_1);
            secondCommentViews[1] = (TextView) itemView.findViewById(R.id.text_second_comment_2);
            secondCommentViews[2] = (TextView) itemView.findViewById(R.id.text_second_comment_3);
            seeMoreView = (TextView) itemView.findViewById(R.id.text_see_more_comment);
            likeCountView.setOnClickListener(onCommentLikeClickListener);
            firstCommentView.setOnClickListener(onReplyClickListener);
        }

        /**
         * Used by the like-refresh payload path.
         */
        private void setLikeCount(int likeCount) {
            likeCountView.setText(formatCount(likeCount));
        }

        public void setLikeState(boolean isLiked) {
            if (isLiked) {
                likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.discover_article_comment_like, 0, 0, 0);
            } else {
                likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.discover_article_comment_no_like, 0, 0, 0);
            }
        }

        public SpannableStringBuilder buildCommentSpan(ArticleComment comment) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            String userName = TextUtils.isEmpty(comment.userName) ? "" : comment.userName + "：";
            spanBuilder.append(userName);
            int startSale = spanBuilder.length() + 0;
            // 用户名及开头的 "@某人 " 一起着色
            Pattern pattern = Pattern.compile("^(@)(.*?)( )");
            Matcher matcher = pattern.matcher(comment.content);
            int endSpan = startSale;
            if (matcher.lookingAt()) {
                endSpan += matcher.end();
            }
            spanBuilder.append(comment.content);
            spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#3965BC")), 0, endSpan, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return spanBuilder;
        }
    }

    /**
     * Abbreviates using truncating integer division. Below 10000 the count is written as is; below
     * 10000000 it is written in units of 10000 with "w" (25000 gives 2w); above that it is written
     * in units of 10000000 with "kw" (30000000 gives 3kw). Negative counts are written as is.
     */
    public String formatCount(int count) {
        String countString = "";
        if (count < 10000) {
            countString += count;
        } else if (count < 10000000) {
            countString += count / 10000 + "w";
        } else {
            countString += count / (10000 * 1000) + "kw";
        }
        return countString;
    }

    /**
     * Course card row built on the goods list holder. It adds a section title, a more link that
     * stays hidden, and a divider for the last card.
     */
    private class CourseCardViewHolder extends GoodsListViewHolder {
        TextView sectionTitleView;
        TextView moreView;
        View dividerView;

        public CourseCardViewHolder(View view) {
            super(view);
            this.sectionTitleView = (TextView) view.findViewById(R.id.tv_section_title);
            moreView = (TextView) view.findViewById(R.id.tv_more);
            moreView.setVisibility(View.GONE);
            dividerView = view.findViewById(R.id.divider);
            // A card click opens the goods detail page tagged with this screen's page labels, then
            // calls onCardClicked, which records the course card click event. Subclasses can
            // override that hook.
            setCardListener(new GoodsCardViewHolderDelegate.OnGoodsCardViewListener() {
                @Override
                public void onGoodsCardViewClicked(View view, GoodsGroupListBean item) {
                    GoodsDetailActivity.startWithBelongPage(view.getContext(), item.id, "内容详情页", "内容课程推荐");
                    onCardClicked(view, item);
                }
            });
        }

        protected void onCardClicked(View view, GoodsGroupListBean item) {
            EventTracker.trackEvent(mContext, "ArticleDetails_clickCourseCard");
        }
    }

    /**
     * Callbacks to the host screen for actions this adapter does not handle itself. The comment
     * like callback receives the adapter position stored when the row was bound.
     */
    public interface ViewEventListener {
        void onFollowBtnClick();

        void onLikeBtnClick();

        void onCommentLikeClick(ArticleComment comment, int position);

        void onReplyComment(ArticleComment comment);
    }
}

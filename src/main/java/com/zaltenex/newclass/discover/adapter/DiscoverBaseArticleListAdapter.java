/*
 * Turns discover article beans into seven kinds of rows: getItemViewType checks whether an article
 * is a forward and which content type it or its root article has, and onCreateViewHolder builds
 * the matching holder for codes 0 to 6. Each new holder is configured once, at creation, from
 * showFooter, the two display hooks and itemClickListener, so those must be set before rows are
 * created. Binds go through ContextViewHolder, and payload lists are forwarded whole for partial
 * refreshes. Subclasses change behavior by overriding isShowHeader, isShowAttention,
 * getHeaderCount and toDataPosition.
 */
package com.zaltenex.newclass.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.discover.entity.ArticleAuthor;
import com.velrono.data.server.discover.entity.ArticleInfo;
import com.velrono.data.server.discover.entity.HomeDiscoverArticleItemBean;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.viewholder.DiscoverArticleExtraViewHolder;
import com.zaltenex.newclass.discover.viewholder.DiscoverBaseArticleViewHolder;
import com.zaltenex.newclass.discover.viewholder.ForwardLongArticleViewHolder;
import com.zaltenex.newclass.discover.viewholder.ForwardShortArticleViewHolder;
import com.zaltenex.newclass.discover.viewholder.ForwardVideoArticleViewHolder;
import com.zaltenex.newclass.discover.viewholder.LongArticleViewHolder;
import com.zaltenex.newclass.discover.viewholder.ShortArticleViewHolder;
import com.zaltenex.newclass.discover.viewholder.VideoArticleViewHolder;
import com.lorlanex.android.platform.viewholder.ContextViewHolder;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

import java.util.List;

/**
 * 基础文章列表Adapter
 */
public class DiscoverBaseArticleListAdapter
        extends AbstractBaseRecycleViewAdapter<HomeDiscoverArticleItemBean> {

    // 是否展示作者（用户名、头像）
    protected boolean showAuthor = false;
    protected int mode = 0;

    /**
     * Only setArticles and getArticles touch this list; the rows shown come from getItem, not from
     * here.
     */
    private List<HomeDiscoverArticleItemBean> articles;
    // Footer是否可见
    private boolean showFooter = true;

    /**
     * Passed to each holder in onCreateViewHolder; reassigning it later does not reach holders
     * that already exist.
     */
    public OnDiscoverBaseItemClickListener itemClickListener;

    /**
     * Returns 0 here, meaning no leading header rows; subclasses can override it.
     */
    public int getHeaderCount() {
        return 0;
    }

    public DiscoverBaseArticleListAdapter(Context context) {
        super(context);
    }

    /**
     * 帖文列表是否展示用户信息
     */
    public void setShowAuthor(boolean showAuthor) {
        this.showAuthor = showAuthor;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setArticles(List<HomeDiscoverArticleItemBean> articles) {
        this.articles = articles;
    }

    public List<HomeDiscoverArticleItemBean> getArticles() {
        return articles;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    /**
     * Read only in onCreateViewHolder, so a change affects rows created afterwards, not holders
     * that already exist.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setOnItemClickListener(OnDiscoverBaseItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Inflates with the parent's layout params but does not attach; RecyclerView adds the view
     * itself.
     */
    protected View createItemView(ViewGroup parent, int layoutResId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Codes 0 to 6 come from getItemViewType; any other code leaves this null, and null is
        // returned.
        DiscoverBaseArticleViewHolder viewHolder = null;
        if (viewType == 0) { // 短文章
            viewHolder = new ShortArticleViewHolder(mContext, createItemView(parent, R.layout.item_discover_short_article_layout));
        } else if (viewType == 1) { // 长文章
            viewHolder = new LongArticleViewHolder(mContext, createItemView(parent, R.layout.item_discover_long_article_layout));
        } else if (viewType == 2) { // 视频文章
            viewHolder = new VideoArticleViewHolder(mContext, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_video_article_layout, parent, false));
        } else if (viewType == 3) { // 转发短文章
            viewHolder = new ForwardShortArticleViewHolder(mContext, LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_discover_forward_short_article_layout, parent, false));
        } else if (viewType == 4) { // 转发长文章
            viewHolder = new ForwardLongArticleViewHolder(mContext, LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_discover_forward_long_article_layout, parent, false));
        } else if (viewType == 5) { // 转发视频文章
            viewHolder = new ForwardVideoArticleViewHolder(mContext, LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_discover_forward_video_article_layout, parent, false));
        } else if (viewType == 6) { // 原文已删除的转发
            viewHolder = new DiscoverArticleExtraViewHolder(mContext, LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_discover_forward_delete_layout, parent, false));
        }

        if (viewHolder != null) {
            // The hooks are passed crosswise: isShowHeader drives the attention setting and
            // isShowAttention drives the more setting.
            viewHolder.setFooterVisible(isShowFooter());
            viewHolder.setAttentionEnabled(isShowHeader());
            viewHolder.setMoreEnabled(isShowAttention());
            viewHolder.setItemClickListener(itemClickListener);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Payload binds skip positions with no item and holders that are not
            // ContextViewHolder, and pass the whole payload list so the holder decides what to
            // refresh.
            HomeDiscoverArticleItemBean article = getItem(position);
            if (null == article) return;
            if (holder instanceof ContextViewHolder) {
                ((ContextViewHolder) holder).bindWithPayloads(mContext, article, payloads, position);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A position whose item is null is skipped, so a recycled holder keeps whatever it last
        // showed.
        HomeDiscoverArticleItemBean article = getItem(position);
        if (null == article) return;
        if (holder instanceof ContextViewHolder) {
            ((ContextViewHolder) holder).bind(mContext, article, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        HomeDiscoverArticleItemBean articleItemBean = getItem(position);
        if (articleItemBean == null) return 0;

        // A positive root id marks a forward: a forward whose root article is missing maps to 6,
        // and root content types 0, 1 and 2 map to 3, 4 and 5. For example, rootId 12 with a root
        // of contentType 2 gives 5, a forwarded video.
        if (articleItemBean.getRootId() > 0) { //转发类型
            ArticleInfo rootParentArticle = articleItemBean.getRootParentArticle();
            if (rootParentArticle == null) {
                return 6;
            } else {
                if (rootParentArticle.contentType == 0) {
                    return 3;
                } else if (rootParentArticle.contentType == 1) {
                    return 4;
                } else if (rootParentArticle.contentType == 2) {
                    return 5;
                }
            }
        } else { // 非转发类型
            // Originals map content types 0, 1 and 2 straight to codes 0, 1 and 2.
            if (articleItemBean.contentType == 0) {
                return 0;
            } else if (articleItemBean.contentType == 1) {
                return 1;
            } else if (articleItemBean.contentType == 2) {
                return 2;
            }

        }

        // Unknown content types in either branch, such as a forward whose root has contentType 7,
        // fall through to 0 and are shown as short articles.
        return 0;
    }

    /**
     * 是否展示作者头像
     *
     * @return boolean
     */
    public boolean isShowHeader() {
        // Because onCreateViewHolder feeds this value to setAttentionEnabled, false here turns
        // attention off on every holder this adapter creates.
        return false;
    }

    /**
     * 是否展示关注和更多
     *
     * @return boolean
     */
    public boolean isShowAttention() {
        // Passed as setMoreEnabled in onCreateViewHolder, so the base list creates holders with it
        // set to false.
        return false;
    }

    /**
     * 内部点击位置转换为数据点击位置
     *
     * @param position 内部位置
     * @return 数据位置
     */
    public int toDataPosition(int position) {
        // Identity mapping, matching the zero header count above.
        return position;
    }

    /**
     * Callbacks that each created article holder receives through setItemClickListener; each takes
     * the tapped article, author or course, and onPraiseArticleClick also gets the row position.
     */
    public interface OnDiscoverBaseItemClickListener {

        void onRecommendCourseClick(@NonNull GoodsGroupListBean course);
        // 关注作者
        void onAttentionClick(CheckBox checkBox, @NonNull ArticleAuthor articleAuthor, boolean isFollow);
        // 点赞
        void onPraiseArticleClick(@NonNull ArticleInfo articleInfo, int position);
        // 转发
        void onForwardArticleItemClick(@NonNull ArticleInfo articleInfo);
        // 评论
        void onEvaluateArticleClick(@NonNull ArticleInfo articleInfo);
        // 分享
        void onShareArticleClick(@NonNull ArticleInfo articleInfo);
        // 更多
        void onMoreClick(@NonNull ArticleInfo articleInfo);
        // 作者信息点击
        void onAuthorInfoClick(@NonNull ArticleAuthor articleAuthor);
        // 文章点击
        void onArticleItemClick(@NonNull ArticleInfo articleInfo);

    }
}

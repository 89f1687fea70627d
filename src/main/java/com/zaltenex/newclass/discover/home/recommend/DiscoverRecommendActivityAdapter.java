/*
 * Adds an optional horizontal banner header to the recommended-article list. When the banner list
 * is non-empty, adapter position 0 becomes a header row of view type -2 and every other position
 * is shifted down by one before it reaches the parent adapter. The header holds a horizontal
 * RecyclerView inside a horizontal refresh layout, and pulling past its last banner opens
 * DiscoverRecommendActivity. BannerAdapter2 binds each banner's badge, rounded image and title,
 * and on click it records the tap and opens the banner URL. setBanners does not notify, so the
 * caller must refresh the adapter after changing banners.
 */
package com.zaltenex.newclass.discover.home.recommend;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.velrono.data.server.study.entity.StudyCenterBannerBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.DiscoverRecommendActivity;
import com.zaltenex.newclass.utils.AppUrlRouter;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.lorlanex.android.platform.widgets.RoundedCornersTransformation;
import com.lorlanex.android.service.ServiceLocator;
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class DiscoverRecommendActivityAdapter extends HomeDiscoverRecommendListAdapter {

    /**
     * Starts as an empty list so hasBanners is false until banners arrive. It may later hold null,
     * which hasBanners also treats as having no header.
     */
    private List<StudyCenterBannerBean> banners = new ArrayList<>();

    public DiscoverRecommendActivityAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the given list reference and triggers no redraw. The caller must follow with
     * notifyDataSetChanged, as RecommendArticleFragment.onGetRecommendActivityList does, because
     * the item count and the type of position 0 both change.
     */
    public void setBanners(List<StudyCenterBannerBean> banners) {
        this.banners = banners;
    }

    /**
     * A null list and an empty list both mean that no header row is shown.
     */
    private boolean hasBanners() {
        return banners != null && banners.size() > 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With banners, position 0 is the header and position 3 takes the parent's type for
        // position 2. Without banners, positions pass through unchanged.
        if (hasBanners()) {
            if (position == 0) {
                // 活动轮播图头部
                return -2;
            } else {
                return super.getItemViewType(position - 1);
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getHeaderCount() {
        // Counts the banner header on top of whatever headers the parent reports.
        return super.getHeaderCount() + (hasBanners() ? 1 : 0);
    }

    @Override
    public int toDataPosition(int position) {
        // Maps an adapter position to a data position. With banners, adapter position 1 maps to
        // data position 0.
        return hasBanners() ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        if (hasBanners()) {
            // One extra row for the banner header.
            return super.getItemCount() + 1;
        } else {
            return super.getItemCount();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // -2 marks the banner header and is kept apart from the -1 the parent uses for its
        // last-read row. The layout is inflated with a null root, so the root's layout_ attributes
        // are not resolved against the list.
        if (viewType == -2) {
            return new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.discover_recommend_activity_header, null, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 看是否加有活动轮播图
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The banner adapter is created once per header holder. Later binds reuse it and push
            // the current banner list into it.
            if (headerViewHolder.bannerAdapter == null) {
                headerViewHolder.bannerAdapter = new BannerAdapter2(mContext);
                headerViewHolder.bannerAdapter.setData(banners);
                headerViewHolder.bannerRecycler.setAdapter(headerViewHolder.bannerAdapter);
                headerViewHolder.bannerRecycler.setFocusableInTouchMode(false);
                headerViewHolder.bannerRecycler.requestFocus();
            } else {
                headerViewHolder.bannerAdapter.setData(banners);
                headerViewHolder.bannerAdapter.notifyDataSetChanged();
            }
            // Enables load-more so that pulling past the last banner fires the listener set in
            // HeaderViewHolder.
            headerViewHolder.refreshLayout.setEnableLoadMore(true);
        } else {
            // The position is reduced by the full header count. For example, if the parent reports
            // no headers of its own, adapter position 1 binds as 0.
            super.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind, which goes through the two-argument method so
        // the header case is handled there. Partial binds go to the parent with the shifted
        // position.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            super.onBindViewHolder(holder, position - getHeaderCount(), payloads);
        }
    }

    /**
     * Sets up the header once per holder. It uses a horizontal, non-reversed layout, a 15dp left
     * gap before each banner, and no pull-to-refresh, so only the load-more pull is active.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        SmartRefreshHorizontal refreshLayout;
        RecyclerView bannerRecycler;

        /**
         * Stays null until the first bind creates it.
         */
        BannerAdapter2 bannerAdapter;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            refreshLayout = itemView.findViewById(R.id.smart_refresh_horizontal);
            bannerRecycler = itemView.findViewById(R.id.recycle_view);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(
                    mContext,
                    LinearLayoutManager.HORIZONTAL,
                    false);
            bannerRecycler.setLayoutManager(mLinearLayoutManager);
            bannerRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Only the left edge is inset, so the first banner is also 15dp from the list
                    // start.
                    outRect.set(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
                }
            });
            bannerRecycler.setHasFixedSize(true);
            // Turns off nested scrolling, so the inner horizontal list does not dispatch its
            // scrolls to the parents that contain it.
            bannerRecycler.setNestedScrollingEnabled(false);
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout l) {
                    // Ends the load-more state at once so the footer springs back, then opens the
                    // full activity list for the current intent id.
                    l.finishLoadMore();
                    DiscoverRecommendActivity.start(mContext, ServiceLocator.getAppService().getIntentIdString());
                }
            });
            // Requires a longer pull, 1.5 times the trigger rate, before load-more fires.
            refreshLayout.setFooterTriggerRate(1.5f);
        }
    }

    public class BannerAdapter2 extends AbstractBaseRecycleViewAdapter<StudyCenterBannerBean> {

        /**
         * Despite its name, this is a Glide transformation that rounds image corners with a 5dp
         * radius. It is built once and reused on every bind.
         */
        protected RoundedCornersTransformation itemDecoration;

        public BannerAdapter2(Context context) {
            super(context);
            itemDecoration = new RoundedCornersTransformation(context, DensityUtils.dp2px(context, 5), 0);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Builds the item view through the outer adapter's createItemView.
            return new BannerViewHolder(DiscoverRecommendActivityAdapter.this.createItemView(parent, R.layout.discover_item_recommend_banner));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            final StudyCenterBannerBean bannerItem = (StudyCenterBannerBean) getItem(position);
            // The position is stored in the view's tag, and the click handler reads it back from
            // the tag. The reported rank is one-based: the first banner is sent as "1".
            bannerViewHolder.itemView.setTag(R.id.tag_position, position);
            bannerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag(R.id.tag_position);
                    EventTracker.trackBannerClick(v.getContext(),
                            "推荐列表",
                            "活动推荐",
                            bannerItem.getTitle(), bannerItem.getUrl(), String.valueOf(pos + 1));
                    AppUrlRouter.openUrl(mContext, bannerItem.getUrl(),
                            "推荐列表",
                            "活动推荐",
                            String.valueOf(pos + 1));
                }
            });
            // A tag of 1 shows the recommend badge. Every other value shows the activity badge.
            if (bannerItem.getTag() == 1) {
                bannerViewHolder.bannerSign.setImageResource(R.mipmap.discover_recommend_banner_sign_recommend);
            } else {
                bannerViewHolder.bannerSign.setImageResource(R.mipmap.discover_recommend_banner_sign_activity);
            }
            // Center-crops the image first and then rounds its corners. The default banner image
            // is shown both while loading and if loading fails.
            Glide.with(mContext)
                    .load(bannerItem.getPic())
                    .transform(new BitmapTransformation[]{new CenterCrop(mContext), itemDecoration})
                    .placeholder(R.mipmap.discover_recommend_banner_default)
                    .dontAnimate()
                    .error(R.mipmap.discover_recommend_banner_default)
                    .into(bannerViewHolder.bannerImage);
            bannerViewHolder.titleText.setText(bannerItem.getTitle());
        }

        private class BannerViewHolder extends RecyclerView.ViewHolder {
            ImageView bannerImage;
            ImageView bannerSign;
            TextView titleText;

            public BannerViewHolder(@NonNull View itemView) {
                super(itemView);
                bannerImage = itemView.findViewById(R.id.banner_image);
                bannerSign = itemView.findViewById(R.id.banner_sign);
                titleText = itemView.findViewById(R.id.text_title);
            }
        }
    }
}

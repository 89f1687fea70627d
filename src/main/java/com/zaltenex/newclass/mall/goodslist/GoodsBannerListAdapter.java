/*
 * Shows a goods list in a RecyclerView, with an optional carousel row placed above the goods rows.
 * Row 0 becomes the carousel only while the banner list is non-empty. In that case every goods
 * position is shifted down by one before the parent's item lookup. Partial binds with payloads go
 * straight to the card delegate's partial update, so a payload such as the activity's
 * once-a-second "time" tick can refresh goods cards without a full rebind.
 */
package com.zaltenex.newclass.mall.goodslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.GoodsGroupListBean;
import com.velrono.data.server.entity.NewBanner;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BannerAdapter;
import com.zaltenex.newclass.utils.AppUrlRouter;
import com.zaltenex.newclass.widget.viewpager.LoopViewPager;
import com.zaltenex.newclass.widget.viewpager.indicator.CirclePageIndicator;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;

import java.util.List;

/**
 * Adds the carousel row on top of GoodsListAdapter; item storage and lookup through getItem stay
 * in the parent.
 */
public class GoodsBannerListAdapter extends GoodsListAdapter {

    /**
     * Carousel data; null or empty means no carousel row and no position shift.
     */
    private List<NewBanner> banners;

    public GoodsBannerListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 0 gets the carousel layout; any other type gets the course card layout.
        switch (viewType) {
            case 0:
                return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_list, parent, false));
            default:
                return new GoodsListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_course, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind, so the two-argument overload does the work.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Carousel rows ignore partial payloads; only goods cards take partial updates.
            if (holder instanceof GoodsListViewHolder) {
                // Undoes the one-row offset added by the carousel, e.g. adapter position 3 with
                // banners reads item 2.
                if (hasBanners()) {
                    position--;
                }
                GoodsGroupListBean goodsGroupListBean = getItem(position);
                ((GoodsListViewHolder) holder).getCardDelegate().updatePartial(goodsGroupListBean, payloads);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The carousel holder gets the whole banner list rather than a single item.
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bind(mContext, banners);
        } else if (holder instanceof GoodsListViewHolder) {
            // With banners present, adapter position p maps to item p - 1, so position 1 binds the
            // first goods item.
            if (hasBanners()) {
                position--;
            }
            GoodsListViewHolder courseHolder = (GoodsListViewHolder) holder;
            GoodsGroupListBean goodsGroupListBean = getItem(position);
            // A null item leaves the recycled card showing its previous content.
            if (goodsGroupListBean == null) {
                return;
            }

            courseHolder.getCardDelegate().setData(goodsGroupListBean);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be a carousel, and only while banners exist; otherwise it is an
        // ordinary goods row.
        switch (position) {
            case 0:
                if (hasBanners()) {
                    return 0;// banner
                } else {
                    return 1;// course
                }
            default:
                return 1;// course
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the carousel, e.g. 5 goods plus banners gives 6 rows.
        if (hasBanners()) {
            return super.getItemCount() + 1;
        } else {
            return super.getItemCount();
        }
    }

    public boolean hasBanners() {
        return banners != null && banners.size() > 0;
    }

    /**
     * Holds the looping carousel and its dot indicator, and keeps one BannerAdapter for the
     * holder's lifetime.
     */
    private static class BannerViewHolder extends RecyclerView.ViewHolder {

        LoopViewPager viewPager;
        CirclePageIndicator indicator;
        BannerAdapter adapter;

        public BannerViewHolder(View itemView) {
            super(itemView);
            viewPager = (LoopViewPager) itemView.findViewById(R.id.view_pager);
            // Pages auto-advance on a 3000 ms delay, if the pager treats this value as
            // milliseconds.
            viewPager.setChangeDelay(3000);
            indicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);

            ConstraintLayout.LayoutParams viewPagerLp = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
            // Fixes the pager at 100dp tall with a 10dp gap below, converted to pixels for this
            // device.
            viewPagerLp.height = DensityUtils.dp2px(itemView.getContext(), 100.0F);
            viewPagerLp.bottomMargin = DensityUtils.dp2px(itemView.getContext(), 10.0F);
            viewPager.setLayoutParams(viewPagerLp);

            ConstraintLayout.LayoutParams indicatorLp = (ConstraintLayout.LayoutParams) indicator.getLayoutParams();
            // Constraining start and end to the parent (id 0) centres the indicator horizontally,
            // so the right margin is cleared.
            indicatorLp.startToStart = 0;
            indicatorLp.endToEnd = 0;
            indicatorLp.rightMargin = 0;
            indicatorLp.bottomMargin = DensityUtils.dp2px(itemView.getContext(), 12.0F);
            indicator.setLayoutParams(indicatorLp);
        }

        /**
         * The first bind creates the adapter and links the pager and indicator; later binds only
         * swap the data and notify.
         */
        public void bind(Context context, List<NewBanner> data) {
            if (adapter == null) {
                adapter = new BannerAdapter(context, data, context.getResources().getDimensionPixelSize(R.dimen.goods_list_banner));
                adapter.setOnBannerClickListener(new BannerAdapter.OnBannerClickListener() {
                    @Override
                    public void onBannerClick(View view, NewBanner bean, int pager) {
                        EventTracker.trackEvent(view.getContext(), "Channel_clickCarouselFigure");
                        // The page index is shifted to be 1-based for the route's position
                        // argument.
                        AppUrlRouter.openUrl(view.getContext(), bean.url,"频道页","轮播图",String.valueOf(pager+1));
                    }
                });
                viewPager.setAdapter(adapter);
                indicator.setViewPager(viewPager);
            } else {
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
        }


    }

}

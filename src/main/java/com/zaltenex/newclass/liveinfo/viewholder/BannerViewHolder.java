/*
 * Binds a looping banner carousel and turns taps on its banners into navigation. The first
 * bindBanners call creates a BannerAdapter, routes its click callback to clickBanner, and attaches
 * the adapter to the pager and the pager to the circle indicator. Later calls only hand the
 * adapter new data. clickBanner picks a destination from the banner's type and reads banner.url
 * either as a numeric id or as a link.
 */
package com.zaltenex.newclass.liveinfo.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.NewBanner;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BannerAdapter;
import com.zaltenex.newclass.mall.goodsdetail.GoodsDetailActivity;
import com.zaltenex.newclass.mall.goodslist.GoodsListActivity;
import com.zaltenex.newclass.utils.AppUrlRouter;
import com.zaltenex.newclass.widget.viewpager.LoopViewPager;
import com.zaltenex.newclass.widget.viewpager.indicator.CirclePageIndicator;
import com.yy.android.educommon.log.Logger;

import java.util.List;

/**
 * 直播大讲堂－Banner
 */
public class BannerViewHolder extends RecyclerView.ViewHolder {
    LoopViewPager viewPager;                //轮播
    CirclePageIndicator indicator;          //指示器
    BannerAdapter bannerAdapter;                    //适配器

    public BannerViewHolder(View itemView) {
        super(itemView);
        viewPager = itemView.findViewById(R.id.view_pager);
        // The delay is set once here, so it stays in force however many times bindBanners runs on
        // this holder.
        viewPager.setChangeDelay(3000);
        indicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);
    }

    public void bindBanners(final Context context, List<NewBanner> banners) {
        // The adapter is built once per holder. A recycled holder keeps it and only refreshes the
        // list, so the pager and indicator are never re-attached.
        if (bannerAdapter == null) {
            bannerAdapter = new BannerAdapter(context, banners,
                    context.getResources().getDimensionPixelSize(R.dimen.goods_list_banner), 10);
            bannerAdapter.setOnBannerClickListener(new BannerAdapter.OnBannerClickListener() {
                @Override
                public void onBannerClick(View view, NewBanner newBanner, int position) {
                    clickBanner(context, newBanner, position);
                }
            });
            viewPager.setAdapter(bannerAdapter);
            indicator.setViewPager(viewPager);
        } else {
            bannerAdapter.setData(banners);
            bannerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Types 1 and 2 need banner.url to parse as an int, read as a goods id or a belong id. A
     * non-numeric url is logged and the tap does nothing. Type 0 passes the url to AppUrlRouter
     * unchanged, and any other type is ignored. The seat passed on is position + 1, so the first
     * banner reports "1".
     */
    private void clickBanner(Context context, NewBanner banner, int position) {
        if (banner == null) {
            return;
        }
        switch (banner.type) {
            case 1: {
                try {
                    int goodsId = Integer.parseInt(banner.url);
                    GoodsDetailActivity.startWithSeat(context, goodsId, "直播大讲堂页", "轮播图", String.valueOf(position + 1));
                } catch (NumberFormatException e) {
                    Logger.error(this, e);
                }
                break;
            }
            case 2: {
                try {
                    int belongId = Integer.valueOf(banner.url);
                    GoodsListActivity.startWithBelong(context, belongId, "直播大讲堂页", "轮播图", null, String.valueOf(position + 1));
                } catch (NumberFormatException e) {
                    Logger.error(this, e);
                }
                break;
            }
            case 0: {
                AppUrlRouter.openUrl(context, banner.url, "直播大讲堂页", "轮播图", String.valueOf(position + 1));
                break;
            }
            default:
                break;
        }
    }
}

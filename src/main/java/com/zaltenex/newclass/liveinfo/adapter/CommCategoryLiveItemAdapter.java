/*
 * Shows goods live items in a RecyclerView, with an optional banner row on top. hasBanner decides
 * the layout: when the banner list is non-empty, position 0 is a banner of view type 0 and every
 * later position is shifted by one when reading the base adapter's data; otherwise every position
 * is an item of view type 1. The banner list and the item click listener are set from outside and
 * take effect on the next bind.
 */
package com.zaltenex.newclass.liveinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.NewBanner;
import com.velrono.data.server.liveinfo.entity.GoodsLiveItemBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.liveinfo.viewholder.BannerViewHolder;
import com.zaltenex.newclass.liveinfo.viewholder.BaseGoodsLiveItemViewHolder;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

import java.util.List;

public class CommCategoryLiveItemAdapter extends AbstractBaseRecycleViewAdapter<GoodsLiveItemBean> {

    private List<NewBanner> bannerList;
    private BaseGoodsLiveItemViewHolder.OnBaseGoodsLiveItemClickListener itemClickListener;

    /**
     * 设置直播课堂点击事件监听器
     *
     * @param itemClickListener 监听器
     */
    public void setItemClickListener(BaseGoodsLiveItemViewHolder.OnBaseGoodsLiveItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置Banner数据
     *
     * @param bannerList Banner的数据集
     */
    public void setBannerList(List<NewBanner> bannerList) {
        this.bannerList = bannerList;
    }

    public CommCategoryLiveItemAdapter(Context context) {
        super(context);
    }

    private View inflateItemView(ViewGroup parent, int viewId) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return layoutInflater.inflate(viewId, parent, false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new BannerViewHolder(inflateItemView(parent, R.layout.banner_layout));
        }
        return new BaseGoodsLiveItemViewHolder(inflateItemView(parent, R.layout.item_goods_live_layout));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bindBanners(mContext, bannerList);
        } else if (holder instanceof BaseGoodsLiveItemViewHolder) {
            // With a banner, list position 1 maps to data index 0; without one, list positions and
            // data indexes are the same.
            int index = hasBanner() ? position - 1 : position;
            GoodsLiveItemBean item = getItem(index);
            ((BaseGoodsLiveItemViewHolder) holder).bind(mContext, item);
            ((BaseGoodsLiveItemViewHolder) holder).setOnItemClickListener(itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        if (hasBanner()) {
            // Adds one row for the banner on top of the base adapter's item count.
            return super.getItemCount() + 1;
        }
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the banner; the types 0 and 1 returned here must match the check
        // in onCreateViewHolder.
        if (position == 0) {
            if (hasBanner()) {
                return 0;
            } else {
                return 1;
            }
        }
        return 1;
    }

    public boolean hasBanner() {
        return bannerList != null && bannerList.size() > 0;
    }
}

/*
 * Shows recommended activity banners as a list where every row uses one BannerViewHolder layout
 * whatever the view type, and binding passes both the banner bean and its position to the holder.
 */
package com.zaltenex.newclass.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.study.entity.StudyCenterBannerBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.viewholder.BannerViewHolder;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

/**
 * 发现页推荐活动列表Adapter
 */
public class DiscoverRecommendActivityAdapter
        extends AbstractBaseRecycleViewAdapter<StudyCenterBannerBean> {
    public DiscoverRecommendActivityAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; every row inflates discover_item_recommend_activity.
        return new BannerViewHolder(mContext,
                LayoutInflater.from(mContext).inflate(R.layout.discover_item_recommend_activity, parent, false));
    }

    /**
     * The holder is cast to ItemViewHolder and given its position along with the item.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bindWithPosition(mContext, getItem(position), position);
    }
}

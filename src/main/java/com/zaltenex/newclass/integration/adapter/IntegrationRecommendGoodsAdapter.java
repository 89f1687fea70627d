/*
 * Binds recommended points-mall goods into tappable cards. Each bind fills the goods view, name
 * and credit, and stores the item as the tag on the whole card. One listener per holder reads that
 * tag when tapped, logs a tracking event and picks the detail screen by goods type. As a result, a
 * recycled card always opens the item it currently shows.
 */
package com.zaltenex.newclass.integration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.integration.entity.IntegrationGoods;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.integration.IntegrationCouponDetailActivity;
import com.zaltenex.newclass.integration.IntegrationGoodsDetailActivity;
import com.zaltenex.newclass.integration.widget.IntegrationGoodsItemView;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class IntegrationRecommendGoodsAdapter extends AbstractBaseRecycleViewAdapter<IntegrationGoods> {

    public IntegrationRecommendGoodsAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendGoodsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_integration_goods, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecommendGoodsViewHolder recommendGoodsViewHolder = (RecommendGoodsViewHolder) holder;
        IntegrationGoods item = getItem(position);
        recommendGoodsViewHolder.goodsItemView.setData(item);
        recommendGoodsViewHolder.nameText.setText(item.name);
        recommendGoodsViewHolder.scoreText.setText(item.credit + "");
        // The tag goes on itemView rather than on a child button, because the whole card is the
        // click target.
        holder.itemView.setTag(item);
    }

    private class RecommendGoodsViewHolder extends RecyclerView.ViewHolder {
        IntegrationGoodsItemView goodsItemView;
        TextView nameText;
        TextView scoreText;
        public RecommendGoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            goodsItemView = itemView.findViewById(R.id.goods_item_view);
            nameText = itemView.findViewById(R.id.text_name);
            scoreText = itemView.findViewById(R.id.text_score);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The item is taken from the tag first, because its type decides which screen
                    // opens.
                    IntegrationGoods integrationGoods = (IntegrationGoods) v.getTag();
                    EventTracker.trackEvent(mContext, "MyPoints_clickAwardCard");
                    // Type 2 opens the coupon detail screen and type 1 the goods detail screen.
                    // Any other type only records the tracking calls and navigates nowhere.
                    if (integrationGoods.type == 2) { //优惠券
                        IntegrationCouponDetailActivity.start(mContext, integrationGoods.id);
                    } else if(integrationGoods.type == 1) { //课程
                        IntegrationGoodsDetailActivity.start(mContext, integrationGoods.id);
                    }
                    // The Sensors Data click hook sits after the branch, so it is reached for
                    // every type.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}

/*
 * Binds points-mall goods into coupon cards in a RecyclerView. The holder wires its "see" button
 * once, and onBindViewHolder fills the labels from the item at each position. Each bind also
 * stores the item as that button's tag, so the listener reads whichever item the recycled card
 * currently shows and opens the coupon detail screen for its id. The discount badge depends on
 * both the goods type and the nested coupon's type.
 */
package com.zaltenex.newclass.integration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.integration.entity.IntegrationGoods;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.integration.IntegrationCouponDetailActivity;
import com.zaltenex.newclass.integration.widget.IntegrationGoodsItemView;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class IntegrationCouponListAdapter extends AbstractBaseRecycleViewAdapter<IntegrationGoods> {


    public IntegrationCouponListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the card the parent's layout
        // params, while RecyclerView adds the view itself.
        return new CouponViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_integration_coupon_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IntegrationGoods item = getItem(position);
        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
        // A badge appears only for goods of type 2 that carry a coupon. Coupon type 0 gets the
        // "折扣" (discount) label with one background, and any other coupon type gets "满减" (amount
        // off) with the other.
        if (item.type == 2 && item.coupon != null) {
            if (item.coupon.type == 0) {
                couponViewHolder.discountTypeText.setText("折扣");
                couponViewHolder.discountTypeText.setBackgroundResource(R.drawable.bg_integration_discount_type_coupon_2);
            } else {
                couponViewHolder.discountTypeText.setText("满减");
                couponViewHolder.discountTypeText.setBackgroundResource(R.drawable.bg_integration_discount_type_coupon_1);
            }
        } else {
            // Holders are recycled, so clearing the text and passing resource 0 to drop the
            // background stops a badge from an earlier coupon row from showing here.
            couponViewHolder.discountTypeText.setText("");
            couponViewHolder.discountTypeText.setBackgroundResource(0);
        }
        couponViewHolder.goodsItemView.setData(item);
        couponViewHolder.nameText.setText(item.name);
        couponViewHolder.scoreText.setText(item.credit + "");
        // Builds "可兑换次数（count / limit)" and tints only the count. For exchangeCount 3 and limit
        // 10, the six-character prefix puts startIndex at 6 and endIndex at 7, so only "3" is
        // colored.
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("可兑换次数（");
        int startIndex = style.length();
        style.append(item.exchangeCount + "");
        int endIndex = style.length();
        style.append(" / " + item.limit + ")");
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#F6614C")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        couponViewHolder.exchangeInfoText.setText(style);
        // Refreshing the tag on every bind keeps the click handler in step with the recycled row.
        couponViewHolder.seeText.setTag(item);
    }

    private class CouponViewHolder extends RecyclerView.ViewHolder {
        IntegrationGoodsItemView goodsItemView;
        TextView nameText;
        TextView exchangeInfoText;
        TextView scoreText;
        TextView discountTypeText;
        TextView seeText;

        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            goodsItemView = itemView.findViewById(R.id.goods_item_view);
            nameText = itemView.findViewById(R.id.text_name);
            exchangeInfoText = itemView.findViewById(R.id.text_exchange_info);
            scoreText = itemView.findViewById(R.id.text_score);
            discountTypeText = itemView.findViewById(R.id.text_discount_type);
            seeText = itemView.findViewById(R.id.text_see);
            seeText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The click goes to the app tracker before navigation, and the Sensors Data
                    // click hook runs last, after the detail screen has been started.
                    EventTracker.trackEvent(mContext, "PointsMall_clickAwardCouponCard");
                    IntegrationGoods integrationGoods = (IntegrationGoods) v.getTag();
                    IntegrationCouponDetailActivity.start(mContext, integrationGoods.id);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}

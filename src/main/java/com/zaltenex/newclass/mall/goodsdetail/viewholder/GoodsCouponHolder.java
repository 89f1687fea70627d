/*
 * Binds one coupon card on the product page: whether it is already claimed, its validity range,
 * its offer text and name label, and a background chosen by coupon type. Type 0 is styled as a
 * discount and every other type as a threshold reduction, but the card background is set only for
 * types 0 and 1. The claim button carries the coupon bean as its tag and forwards clicks to the
 * model's listener, so the coupon can be read from the clicked view's tag. Each bind first resets
 * the detail views to visible and only then may hide them, because the holder is reused across
 * coupons.
 */
package com.zaltenex.newclass.mall.goodsdetail.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.data.server.entity.UserCouponBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cloudschool.weight.RoundRectTextSpan;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsCouponInfoModel;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * <p>
 * 商品详情页 - 优惠券 holder
 * </p>
 */
public class GoodsCouponHolder extends ItemViewHolder<GoodsCouponInfoModel> {

    private View layoutView;
    private TextView offerDescView;
    private TextView useConditionView;
    private TextView noDetailInfoView;
    private TextView nameView;
    private TextView effectTimeView;
    private ImageView statusView;
    private TextView takeButton;

    private SimpleDateFormat dateFormat;

    public GoodsCouponHolder(View itemView) {
        super(itemView);
        // Day precision with dots in the default locale; the validity text joins two of these with
        // a hyphen.
        dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

        layoutView = itemView.findViewById(R.id.item_coupon_type_layout);
        offerDescView = itemView.findViewById(R.id.item_coupon_type_offer_desc);
        useConditionView = itemView.findViewById(R.id.item_coupon_type_use_condition);
        noDetailInfoView = itemView.findViewById(R.id.item_coupon_type_no_detail_info);
        nameView = itemView.findViewById(R.id.item_coupon_name_view);
        effectTimeView = itemView.findViewById(R.id.item_coupon_effect_time_range_view);
        statusView = itemView.findViewById(R.id.item_coupon_status_view);
        takeButton = itemView.findViewById(R.id.text_take_coupon);
    }

    @Override
    public void bind(final Context context, final GoodsCouponInfoModel viewModel) {
        final UserCouponBean couponBean = viewModel.couponInfo;

        takeButton.setTag(couponBean);
        // A new listener is set on every bind so the click reaches the current model's listener.
        // The tap goes to Sensors Data tracking whether or not a listener is set.
        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (viewModel.itemClickListener != null) {
                    viewModel.itemClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Claimed coupons show the status image and hide the button. Unclaimed ones use INVISIBLE
        // rather than GONE for the status image, so it keeps its space in the layout.
        if (couponBean.isTake()) {
            //已领取
            statusView.setVisibility(View.VISIBLE);
            takeButton.setVisibility(View.GONE);
        } else {
            //未领取
            statusView.setVisibility(View.INVISIBLE);
            takeButton.setVisibility(View.VISIBLE);
            updateTakeButton(couponBean.couponType);
        }
        //更新使用有效期
        this.effectTimeView.setText(dateFormat.format(couponBean.beginTime) + "-"
                + dateFormat.format(couponBean.endTime));

        // Resets the full-detail state, which an earlier coupon may have left in the no-rule
        // state.
        itemView.setEnabled(true);
        offerDescView.setVisibility(View.VISIBLE);
        useConditionView.setVisibility(View.VISIBLE);
        noDetailInfoView.setVisibility(View.GONE);
        // Without a rule condition, only a generic label and the raw remark are shown. The label
        // is "折扣券" for type 0 and "优惠券" for any other type.
        if (couponBean.getCouponRuleCondition() == null) {
            offerDescView.setVisibility(View.GONE);
            useConditionView.setVisibility(View.GONE);
            noDetailInfoView.setVisibility(View.VISIBLE);
            if (couponBean.couponType == 0) {
                noDetailInfoView.setText("折扣券");
            } else {
                noDetailInfoView.setText("优惠券");
            }
            nameView.setText(couponBean.useRemark);
        } else {
            String offerDesc = couponBean.getOfferDesc();
            useConditionView.setText(couponBean.getUseCondition());
            String usedRemark;
            String color;
            if (couponBean.couponType == 0) {
                if (!TextUtils.isEmpty(offerDesc)) {
                    SpannableStringBuilder spannable = new SpannableStringBuilder(offerDesc);
                    // For type 0 the last character of the offer text is drawn at 15dp; for a
                    // 3-character text that is the range from index 2 to 3.
                    spannable.setSpan(new AbsoluteSizeSpan(15, true), offerDesc.length() - 1, offerDesc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    offerDescView.setText(spannable);
                } else {
                    offerDescView.setText(null);
                }
                usedRemark = "折扣   " + couponBean.useRemark;
                color = "#f64b7f";
            } else {
                // satisfy
                if (!TextUtils.isEmpty(offerDesc)) {
                    SpannableStringBuilder spannable = new SpannableStringBuilder(offerDesc);
                    // For other types the first character, index 0 to 1, gets the 15dp size
                    // instead.
                    spannable.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    offerDescView.setText(spannable);
                } else {
                    offerDescView.setText(null);
                }
                usedRemark = "满减   " + couponBean.useRemark;
                color = "#f6614c";
            }
            // The rounded-rectangle span covers exactly the two-character type label, indices 0 to
            // 2. INCLUSIVE_EXCLUSIVE extends it over text inserted at the start, not at the end.
            SpannableString nameSpannable = new SpannableString(usedRemark);
            RoundRectTextSpan textSpan = new RoundRectTextSpan(context, Color.parseColor(color)
                    , Color.parseColor("#FFFFFF")
                    , DensityUtils.sp2px(context, 11)
                    , DensityUtils.dp2px(context, 12));
            textSpan.setPadding(0
                    , DensityUtils.dp2px(context, -2)
                    , DensityUtils.dp2px(context, 36)
                    , DensityUtils.dp2px(context, 5)
                    , DensityUtils.dp2px(context, 7)
                    , DensityUtils.dp2px(context, 2));
            nameSpannable.setSpan(textSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            nameView.setText(nameSpannable);

        }

        // Only types 0 and 1 set a background; any other type keeps whatever background the reused
        // view last had.
        if (couponBean.couponType == 0) {
            layoutView.setBackground(context.getResources().getDrawable(R.mipmap.coupon_type_discount_icon));
        } else if (couponBean.couponType == 1) {
            layoutView.setBackground(context.getResources().getDrawable(R.mipmap.coupon_type_satisfy_reduce_icon));
        }
    }

    /**
     * Picks the claim button's text color and background drawable by type. It runs only for
     * unclaimed coupons, when the button is visible.
     */
    private void updateTakeButton(int couponType) {
        if (couponType == 0) {
            takeButton.setTextColor(0xFFF6614C);
            takeButton.setBackgroundResource(R.drawable.coupon_take_text_bg);
        } else {
            takeButton.setTextColor(0xFFF64B7F);
            takeButton.setBackgroundResource(R.drawable.coupon_take_text_bg_1);
        }
    }

}

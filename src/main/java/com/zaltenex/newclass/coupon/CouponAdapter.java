/*
 * Binds UserCouponBean items into coupon rows: a date range, an offer description with one
 * enlarged character, a name led by a colored tag span, and a background or status image.
 * setStatus and setListType choose one of two display modes through getDisplayMode.
 * onBindViewHolder reads both fields on every bind, so they should be set before the list is
 * filled. Each row click goes first to the listener given to the constructor, then to the
 * analytics click tracker. Every bind first resets visibility and enabled state, because holders
 * are reused for other items.
 */
package com.zaltenex.newclass.coupon;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.UserCouponBean;
import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.widget.TagSpan;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CouponAdapter extends AbstractBaseRecycleViewAdapter<UserCouponBean> {
    /**
     * The pattern prints a four-digit year, month and day, separated by dots.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    /**
     * -1 means the value was never set. getDisplayMode depends on that.
     */
    private int status = -1;
    private int listType = -1;
    /**
     * Returns 1 only when a list type has been set and the status has not. For example,
     * setListType(0) alone gives 1, while any call to setStatus with a value of 0 or more gives 0.
     */
    public int getDisplayMode() {
        if(listType >= 0 && status < 0) {
            return 1;
        }else {
            return 0;
        }
    }

    public void setListType(int type) {
        listType = type;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * This is null when the one-argument constructor is used. The holder checks for null before
     * calling it.
     */
    private View.OnClickListener itemClickListener;

    public CouponAdapter(Context context) {
        super(context);
    }
    public CouponAdapter(Context context, View.OnClickListener mItemClickListener) {
        super(context);
        itemClickListener = mItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CouponViewHolder) {
            CouponViewHolder couponHolder = (CouponViewHolder) holder;
            final UserCouponBean item = getItem(position);

            // The bean is stored as the row's tag so the click listener can read it from the
            // clicked view.
            holder.itemView.setTag(item);
            couponHolder.effectTimeView.setText(dateFormat.format(item.beginTime)
                    + "-" + dateFormat.format(item.endTime));

            // A reused holder may still have a visible status image or be disabled from an earlier
            // item. These lines restore the defaults before the item-specific branches run.
            couponHolder.statusView.setVisibility(View.GONE);
            holder.itemView.setEnabled(true);
            couponHolder.offerDescView.setVisibility(View.VISIBLE);
            couponHolder.useConditionView.setVisibility(View.VISIBLE);
            couponHolder.noDetailView.setVisibility(View.GONE);

            // With no rule condition, only a generic label chosen by couponType (0 versus anything
            // else) and the remark are shown.
            if (item.getCouponRuleCondition() == null) {
                couponHolder.offerDescView.setVisibility(View.GONE);
                couponHolder.useConditionView.setVisibility(View.GONE);
                couponHolder.noDetailView.setVisibility(View.VISIBLE);
                if (item.couponType == 0) {
                    couponHolder.noDetailView.setText("折扣券");
                } else {
                    couponHolder.noDetailView.setText("优惠券");
                }
                couponHolder.nameView.setText(item.useRemark);
            } else {
                final String offerDesc = item.getOfferDesc();
                couponHolder.useConditionView.setText(item.getUseCondition());
                SpannableStringBuilder spanBuilder;
                String str;
                String labelColor = "#FFFFFF";
                // For couponType 0, the last character of the offer text is enlarged to 15dp. For
                // a four-character string, that is index 3 up to 4.
                if(item.couponType == 0) {
                    if(!TextUtils.isEmpty(offerDesc)){
                        spanBuilder = new SpannableStringBuilder(offerDesc);
                        spanBuilder.setSpan(new AbsoluteSizeSpan(15, true), offerDesc.length() - 1, offerDesc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        couponHolder.offerDescView.setText(spanBuilder);
                    }else {
                        couponHolder.offerDescView.setText(null);
                    }
                    // The two label characters are followed by three spaces and the remark. The
                    // tag span below covers exactly indexes 0 to 2, which are those two
                    // characters.
                    str = "折扣   "+item.useRemark;
                    // Only status 1 gets a colored tag. Every other status, including -1 when
                    // unset, gets gray.
                    if(status == 1) {
                        labelColor = "#f64b7f";
                    } else {
                        labelColor = "#BCBDC2";
                    }
                } else {
                    // For other coupon types, the first character of the offer text is enlarged
                    // instead of the last.
                    if(!TextUtils.isEmpty(offerDesc)){
                        spanBuilder = new SpannableStringBuilder(offerDesc);
                        spanBuilder.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        couponHolder.offerDescView.setText(spanBuilder);
                    }else {
                        couponHolder.offerDescView.setText(null);
                    }
                    str = "满减   "+item.useRemark;
                    if(status == 1) {
                        labelColor = "#f6614c";
                    } else {
                        labelColor = "#BCBDC2";
                    }
                }
                SpannableString span = new SpannableString(str);
                TagSpan tagSpan = new TagSpan(mContext, Color.parseColor(labelColor), Color.parseColor("#FFFFFF"), DensityUtils.spToPx(mContext, 11), DensityUtils.dpToPx(mContext, 12));
                // Every padding value is converted to pixels before it is passed in. The top value
                // is negative (-2dp).
                tagSpan.setPadding(0, DensityUtils.dpToPx(mContext, -2), DensityUtils.dpToPx(mContext, 36), DensityUtils.dpToPx(mContext, 5), DensityUtils.dpToPx(mContext, 7), DensityUtils.dpToPx(mContext, 2));
                span.setSpan(tagSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                couponHolder.nameView.setText(span);
            }

            // Mode 0 is driven by status. Status 0 sets no background, so the row keeps whatever
            // background it already had. Status 1 picks a background by couponType 0 or 1. Status
            // 2 and 3 show a status image over a shared background.
            switch(getDisplayMode()) {
                case 0:
                    switch(status){
                        case 0:
                            break;
                        case 1://未使用
                            if(item.couponType == 0) {
                                couponHolder.itemLayout.setBackground(mContext.getResources().getDrawable(R.mipmap.order_coupon_type_discount_icon));
                            } else if(item.couponType == 1) {
                                couponHolder.itemLayout.setBackground(mContext.getResources().getDrawable(R.mipmap.order_coupon_type_satisfy_reduce_icon));
                            }
                            break;
                        // Cases 2 and 3 fall through to one branch. The branch then tells them
                        // apart with status == 2 to pick the image.
                        case 2://已使用
                        case 3://已过期
                            if(status == 2) {
                                couponHolder.statusView.setImageResource(R.mipmap.order_coupon_already_use_icon);
                            } else {
                                couponHolder.statusView.setImageResource(R.mipmap.order_coupon_out_date_icon);
                            }
                            couponHolder.statusView.setVisibility(View.VISIBLE);
                            couponHolder.itemLayout.setBackground(mContext.getResources().getDrawable(R.mipmap.order_coupon_type_unable_bg));
                            break;
                    }
                    break;
                // Mode 1 is driven by listType. 0 picks a background by coupon type. 1 disables
                // the row, so Android stops delivering its clicks. Any other value leaves the
                // background unchanged.
                case 1:
                    switch(listType){
                        case 0:
                            if(item.couponType == 0) {
                                couponHolder.itemLayout.setBackground(mContext.getResources().getDrawable(R.mipmap.order_coupon_type_discount_icon));
                            } else if(item.couponType == 1) {
                                couponHolder.itemLayout.setBackground(mContext.getResources().getDrawable(R.mipmap.order_coupon_type_satisfy_reduce_icon));
                            }
                            break;
                        case 1:
                            couponHolder.itemView.setEnabled(false);
                            couponHolder.itemLayout.setBackground(mContext.getResources().getDrawable(R.mipmap.order_coupon_type_unable_bg));
                            break;
                    }
                    break;
            }
        }
    }
    /**
     * viewType is ignored, and every row uses the same layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCouponViewHolder(parent,viewType);
    }

    public CouponViewHolder createCouponViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_coupon_list_layout, parent, false);
        return new CouponViewHolder(view, itemClickListener);
    }

    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        private View itemLayout;
        private TextView offerDescView;
        private TextView useConditionView;
        private TextView noDetailView;
        private TextView nameView;
        private TextView effectTimeView;
        private ImageView statusView;

        public CouponViewHolder(View itemView, final View.OnClickListener clickListener) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_coupon_type_layout);
            offerDescView = (TextView) itemView.findViewById(R.id.item_coupon_type_offer_desc);
            useConditionView = (TextView) itemView.findViewById(R.id.item_coupon_type_use_condition);
            noDetailView = (TextView) itemView.findViewById(R.id.item_coupon_type_no_detail_info);
            nameView = (TextView) itemView.findViewById(R.id.item_coupon_name_view);
            effectTimeView = (TextView) itemView.findViewById(R.id.item_coupon_effect_time_range_view);
            statusView = (ImageView) itemView.findViewById(R.id.item_coupon_status_view);
            // The analytics tracking call runs on every click, even when no listener was supplied.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

}

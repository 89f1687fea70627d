/*
 * Shows a horizontal strip of coupon cards, one per SpecialCouponBean, and reports claim taps to a
 * listener along with the position of the outer list row that owns the strip. The owning adapter
 * calls setPullListener and then setData, so each click carries its row index. onBindViewHolder
 * picks the card's background, value text and claim state from the coupon's type,
 * couponRuleCondition and status fields.
 */
package com.zaltenex.newclass.mall.specialgoodslist.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.SpecialGoodsDetailBean;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

public class SpecialGoodsCouponListAdapter extends AbstractBaseRecycleViewAdapter<SpecialGoodsDetailBean.SpecialCouponBean> {

    /**
     * The listener and section position are read when the click happens, not when the card is
     * bound, so a later setPullListener call changes what already-bound cards report.
     */
    public OnSpecialCouponPullListener pullListener;
    public int sectionPosition;

    /**
     * The two values are stored together because each click sends sectionPosition back with the
     * coupon id. The goods list adapter passes its own adapter position here, which counts its
     * header row.
     */
    public void setPullListener(OnSpecialCouponPullListener pullListener, int sectionPosition) {
        this.pullListener = pullListener;
        this.sectionPosition = sectionPosition;
    }

    /**
     * The goods list click listener extends this interface, so one object can serve both adapters.
     */
    public interface OnSpecialCouponPullListener {
        /**
         * 点击领取优惠券
         *
         * @param couponId
         */
        void onSpecialCouponClick(int sectionPosition, int couponId);
    }

    public SpecialGoodsCouponListAdapter(Context context) {
        super(context);
    }

    /**
     * Inflates with attachToRoot false so RecyclerView attaches the view itself, while the
     * parent's layout params still apply.
     */
    private View inflateView(ViewGroup parent, @LayoutRes int layoutRes) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return layoutInflater.inflate(layoutRes, parent, false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one card layout, so viewType is ignored.
        return new CouponViewHolder(inflateView(parent, R.layout.special_goods_coupon_view_layout));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
        SpecialGoodsDetailBean.SpecialCouponBean coupon = getItem(position);
        // left背景
        if (coupon.type == 0) { // 折扣
            setCouponBackground(couponViewHolder.leftLayout, couponViewHolder.rightLayout, true);
        } else if (coupon.type == 1){ // 减免
            setCouponBackground(couponViewHolder.leftLayout, couponViewHolder.rightLayout, false);
        }

        // A coupon with a rule shows the value text and a threshold line that wraps condValue1 in
        // fixed text. A coupon without a rule hides the value and shows its description instead.
        if (coupon.couponRuleCondition != null) { // 优惠规则
            couponViewHolder.moneyView.setVisibility(View.VISIBLE);
            couponViewHolder.conditionView.setText("满" + coupon.couponRuleCondition.condValue1 + "可用");
            if (coupon.type == 0) { // 折扣
                String discount = coupon.getCouponRealValue();
                if (!TextUtils.isEmpty(discount)) {
                    SpannableString spannableString = new SpannableString(discount);
                    // Shrinks only the last character to 11dp; the true flag means the size is in
                    // dip. For a four-character value the span covers index 3 to 4, and the first
                    // three characters keep the layout's size.
                    spannableString.setSpan(new AbsoluteSizeSpan(11, true), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    couponViewHolder.moneyView.setText(spannableString);
                } else {
                    // A null or empty value falls back to fixed placeholder text instead of
                    // leaving the view empty.
                    couponViewHolder.moneyView.setText("其他");
                }
            } else { // 满减
                String reduce = coupon.getCouponRealValue();
                if (!TextUtils.isEmpty(reduce)) {
                    SpannableString spannableString = new SpannableString(reduce);
                    // Here the first character, index 0 to 1, is shrunk, which is the opposite end
                    // from the discount case.
                    spannableString.setSpan(new AbsoluteSizeSpan(11, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    couponViewHolder.moneyView.setText(spannableString);
                } else {
                    couponViewHolder.moneyView.setText("其他");
                }
            }
        } else { // 无门槛
            couponViewHolder.moneyView.setVisibility(View.GONE);
            couponViewHolder.conditionView.setText(coupon.description);
        }

        // Status 0 shows the claim button and any other status shows the already-claimed marker.
        // Both visibilities are set on every bind because holders are reused.
        if (coupon.status == 0) { // 未领取
            couponViewHolder.pullView.setVisibility(View.VISIBLE);
            couponViewHolder.alreadyHaveView.setVisibility(View.GONE);
            // A new listener is attached on each unclaimed bind and captures this coupon's id. In
            // the claimed branch the earlier listener stays on the hidden button.
            couponViewHolder.pullView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pullListener != null) {
                        pullListener.onSpecialCouponClick(sectionPosition, coupon.id);
                    }
                }
            });
        } else { // 已领取
            couponViewHolder.pullView.setVisibility(View.GONE);
            couponViewHolder.alreadyHaveView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the left and right halves as a matching pair of mipmap drawables: the discount pair
     * when isDiscount is true, the reduction pair otherwise.
     */
    private void setCouponBackground(View leftView, View rightView, boolean isDiscount) {
        if (isDiscount) {
            leftView.setBackground(mContext.getResources().getDrawable(R.mipmap.special_coupon_discount_left_part_bg)); // 折扣背景
            rightView.setBackground(mContext.getResources().getDrawable(R.mipmap.special_coupon_discount_right_part_bg)); // 折扣右区背景
        } else {
            leftView.setBackground(mContext.getResources().getDrawable(R.mipmap.special_coupon_reduction_left_part_bg)); // 优惠背景
            rightView.setBackground(mContext.getResources().getDrawable(R.mipmap.special_coupon_reduction_right_part_bg)); // 优惠右区背景
        }
    }

    /**
     * Looks up the six child views once per inflated card, so binding does not search the view
     * tree.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {
        private View leftLayout;
        private View rightLayout;
        private TextView moneyView;
        private TextView conditionView;
        private TextView pullView;
        private View alreadyHaveView;

        public CouponViewHolder(View itemView) {
            super(itemView);

            leftLayout = itemView.findViewById(R.id.special_coupon_left_layout);
            rightLayout = itemView.findViewById(R.id.special_coupon_right_layout);

            moneyView = itemView.findViewById(R.id.special_coupon_left_money_view);
            conditionView = itemView.findViewById(R.id.special_coupon_left_condition_view);
            pullView = itemView.findViewById(R.id.special_coupon_right_to_pull_view);
            alreadyHaveView = itemView.findViewById(R.id.special_coupon_right_already_have_view);
        }
    }
}

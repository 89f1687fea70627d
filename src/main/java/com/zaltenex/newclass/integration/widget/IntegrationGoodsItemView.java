/*
 * Shows one points-mall goods card by inflating a fixed layout into this FrameLayout and filling
 * it from an IntegrationGoods entry. setData takes one of two paths: type 2 shows a styled price
 * built from the coupon, either a discount or a cash amount; every other type hides the price and
 * shows an exchange-course icon with a fixed label. A background passed to setBackground before
 * setData is kept, because setData only sets a default image while bgResId is still 0.
 * setDescriptionText can overwrite the intro line after setData.
 */
package com.zaltenex.newclass.integration.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrono.data.server.integration.entity.IntegrationGoods;
import com.zaltenex.newclass.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Desc:积分商城商品列表中的商品item
 * <p>
 */
public class IntegrationGoodsItemView extends FrameLayout {
    ImageView bgImage;
    TextView priceView;
    TextView introView;
    ImageView iconView;

    /**
     * One decimal place, with US symbols so the decimal separator is always '.', which the
     * BigDecimal constructor in setData needs when it parses this output.
     */
    private DecimalFormat priceFormat = new DecimalFormat("##0.0", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * 0 means no background has been chosen by the caller, so setData may put in its own default
     * image.
     */
    private int bgResId = 0;

    public IntegrationGoodsItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public IntegrationGoodsItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {
        // With a null parent, the root's own layout_* attributes are not applied; addView with no
        // params then gives it FrameLayout's default MATCH_PARENT size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_integration_goods_item_view, null);
        bgImage = (ImageView) view.findViewById(R.id.goods_bg);
        priceView = (TextView) view.findViewById(R.id.text_price);
        introView = (TextView) view.findViewById(R.id.text_intro);
        iconView = (ImageView) view.findViewById(R.id.icon);
        addView(view);
    }

    public void setBackground(int backgroundId) {
        // Remembered so that later setData calls keep this image instead of the per-kind default.
        bgResId = backgroundId;
        bgImage.setImageResource(backgroundId);
    }

    public void setData(IntegrationGoods data) {
        // Starts as the goods description; for a coupon it is replaced by the usage condition or
        // the coupon's own description, if either is present.
        String text = data.description;
        if (data.type == 2) {
            priceView.setVisibility(VISIBLE);
            iconView.setVisibility(GONE);

            if (data.coupon != null) {
                SpannableString spannableString;
                if (data.coupon.couponRuleCondition != null) {
                    // Usage condition line built from the threshold value, e.g. cond_value1 100
                    // gives "满100可用".
                    text = "满" + data.coupon.couponRuleCondition.cond_value1 + "可用";
                } else if (!TextUtils.isEmpty(data.coupon.description)) {
                    text = data.coupon.description;
                }

                if (data.coupon.type == 0) {//折扣券
                    if (data.coupon.couponRuleCondition != null) {
                        // The stored rate times 10 is shown in 折 units: value 0.85 gives "8.5" and
                        // then "8.5折"; value 0.8 gives "8.0", and stripTrailingZeros turns that
                        // into "8" and then "8折".
                        String value = new BigDecimal(priceFormat.format(data.coupon.couponRuleCondition.value * 10)).stripTrailingZeros().toPlainString() + "折";
                        spannableString = new SpannableString(value);
                        // The number is drawn at 36dip and only the trailing "折" at 15dip; the
                        // true flag makes AbsoluteSizeSpan read the sizes as dip.
                        spannableString.setSpan(new AbsoluteSizeSpan(36, true), 0, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan(15, true), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString = new SpannableString(data.description);
                        spannableString.setSpan(new AbsoluteSizeSpan(36, true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (bgResId == 0) {
                        bgImage.setImageResource(R.mipmap.bg_integration_discount_2);
                    }
                } else {//现金券
                    if (data.coupon.couponRuleCondition != null) {
                        // The int cast cuts off any fraction, so 19.9 is shown as "¥19"; the next
                        // spans draw the "¥" at 15dip and the digits at 36dip.
                        String value = "¥" + (int)data.coupon.couponRuleCondition.value;
                        spannableString = new SpannableString(value);
                        spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan(36, true), 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString = new SpannableString(data.description);
                        spannableString.setSpan(new AbsoluteSizeSpan(36, true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (bgResId == 0) {
                        bgImage.setImageResource(R.mipmap.bg_integration_discount_1);
                    }
                }
                priceView.setText(spannableString);
            }
            introView.setText(text);
        } else {
            // Cleared and hidden so a reused view does not still show a price from an earlier
            // coupon item.
            priceView.setText("");
            priceView.setVisibility(GONE);
            introView.setText("兑换课程");
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(R.mipmap.icon_exchange_course);
            if (bgResId == 0) {
                bgImage.setImageResource(R.mipmap.bg_integration_discount_3);
            }
        }
    }

    public void setDescriptionText(String text) {
        introView.setText(text);
    }
}

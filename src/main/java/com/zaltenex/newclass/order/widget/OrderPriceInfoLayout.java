/*
 * Order price summary. Each amount row, the invoice state line, the freight row and the four
 * buttons start hidden, and each setter reveals its row only for a value it accepts. Amounts pass
 * through formatPrice, which draws the currency sign smaller than the digits. Only setFreight and
 * hideFreight ever hide a row again, so any other row stays visible once shown. The buttons are
 * exposed through getters, and tapping the freight label opens a tips dialog.
 */
package com.zaltenex.newclass.order.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltenex.newclass.order.R;
import com.lorlanex.android.platform.utils.PriceFormatUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 订单金额信息 layout
 */

public class OrderPriceInfoLayout extends FrameLayout {

    TextView originalPriceLabel;
    TextView originalPrice;
    TextView discountLabel;
    TextView discount;
    TextView couponLabel;
    TextView coupon;
    TextView actualPayLabel;
    TextView actualPay;
    TextView studyCardLabel;
    TextView studyCard;
    TextView needPayLabel;
    TextView needPay;
    Button studyButton;
    Button invoiceButton;
    Button cancelButton;
    Button payButton;

    TextView invoiceStateText;
    TextView freightLabel;
    TextView freightPrice;

    public OrderPriceInfoLayout(@NonNull Context context) {
        this(context, null);
    }

    public OrderPriceInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderPriceInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.order_layout_order_price_info, this);
        originalPriceLabel = findViewById(R.id.label_original_price);
        originalPrice = findViewById(R.id.original_price);
        discountLabel = findViewById(R.id.label_discount);
        discount = findViewById(R.id.discount);
        couponLabel = findViewById(R.id.label_discount_coupon);
        coupon = findViewById(R.id.coupon);
        actualPayLabel = findViewById(R.id.label_actual_pay);
        actualPay = findViewById(R.id.actual_pay);
        studyCardLabel = findViewById(R.id.label_study_card);
        studyCard = findViewById(R.id.study_card);
        needPayLabel = findViewById(R.id.label_need_pay);
        needPay = findViewById(R.id.need_pay);
        studyButton = findViewById(R.id.btn_study);
        invoiceButton = findViewById(R.id.btn_invoice);
        cancelButton = findViewById(R.id.btn_cancel);
        payButton = findViewById(R.id.btn_pay);
        invoiceStateText = findViewById(R.id.tv_invoice_state);
        freightLabel = findViewById(R.id.tv_freight_label);
        freightPrice = findViewById(R.id.tv_freight_price);

        // Every row starts hidden and appears only when its setter is called with a value it
        // accepts.
        originalPriceLabel.setVisibility(GONE);
        originalPrice.setVisibility(GONE);
        discountLabel.setVisibility(GONE);
        discount.setVisibility(GONE);
        couponLabel.setVisibility(GONE);
        coupon.setVisibility(GONE);
        actualPayLabel.setVisibility(GONE);
        actualPay.setVisibility(GONE);
        studyCardLabel.setVisibility(GONE);
        studyCard.setVisibility(GONE);
        needPayLabel.setVisibility(GONE);
        needPay.setVisibility(GONE);
        studyButton.setVisibility(GONE);
        invoiceButton.setVisibility(GONE);
        cancelButton.setVisibility(GONE);
        payButton.setVisibility(GONE);

        invoiceStateText.setVisibility(GONE);
        freightLabel.setVisibility(GONE);
        freightPrice.setVisibility(GONE);

        // Each tap on the freight label inflates a new tips view and dialog. The dialog can be
        // cancelled, and its button dismisses it.
        freightLabel.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.order_dialog_freight_tips, null);
                CommonDialog dialog = new CommonDialog.Builder(getContext())
                        .setCustomView(inflate)
                        .setCancelable(true)
                        .show();
                // Applied after show, which returns the dialog instance used both here and in the
                // button listener below.
                dialog.setCustomPadding(0, 0);
                inflate.findViewById(R.id.btn_know).setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 设置原价标签文字及原价
     */
    public void setOriginalPriceLabel(String labelText, double price) {
        originalPriceLabel.setText(labelText);
        setOriginalPrice(price);
    }

    /**
     * Shows the row for any value, including zero or a negative one, unlike the other amount
     * setters.
     */
    public void setOriginalPrice(double price) {
        originalPrice.setVisibility(VISIBLE);
        originalPriceLabel.setVisibility(VISIBLE);
        originalPrice.setText(formatPrice("¥" + PriceFormatUtils.formatPrice(price)));
    }

    public void setDiscount(double discountPrice) {
        // A zero or negative discount leaves the row as it was: hidden, unless an earlier call
        // showed it.
        if (discountPrice > 0) {
            discount.setVisibility(VISIBLE);
            discountLabel.setVisibility(VISIBLE);
            discount.setText(formatPrice("-¥" + PriceFormatUtils.formatPrice(discountPrice)));
        }
    }

    /**
     * Same rule as setDiscount, applied to the coupon row with a minus-sign prefix.
     */
    public void setCoupon(double discountPrice) {
        if (discountPrice > 0) {
            coupon.setVisibility(VISIBLE);
            couponLabel.setVisibility(VISIBLE);
            coupon.setText(formatPrice("-¥" + PriceFormatUtils.formatPrice(discountPrice)));
        }
    }


    /**
     * 设置运费
     */
    public void setFreight(double goodsTotalWeight, double totalFreight) {
        // Zero or negative freight hides the whole row.
        if (totalFreight > 0) {
            freightLabel.setVisibility(VISIBLE);
            freightPrice.setVisibility(VISIBLE);
            StringBuilder sb = new StringBuilder();
            // The weight is divided by 1000 before formatting, so 2500 becomes 2.5 and the label
            // shows it in kg.
            sb.append("运费（总重:").append(PriceFormatUtils.formatPrice(goodsTotalWeight / 1000)).append("kg)");
            freightLabel.setText(sb);
            freightPrice.setText(formatPrice("¥" + PriceFormatUtils.formatPrice(totalFreight)));

        } else {
            hideFreight();
        }
    }

    public void hideFreight() {
        freightLabel.setVisibility(GONE);
        freightPrice.setVisibility(GONE);
    }

    public void setActualPay(double price, boolean forceVisible) {
        // forceVisible shows the row even for 0 or a negative price; without it, only a positive
        // price shows the row.
        if (forceVisible || price > 0) {
            actualPay.setVisibility(VISIBLE);
            actualPayLabel.setVisibility(VISIBLE);
            actualPay.setText(formatPrice("¥" + PriceFormatUtils.formatPrice(price)));
        }
    }

    public void setStudyCard(double price) {
        // Only a positive amount shows the row; otherwise the row is left unchanged.
        if (price > 0) {
            studyCard.setVisibility(VISIBLE);
            studyCardLabel.setVisibility(VISIBLE);
            studyCard.setText(formatPrice("¥" + PriceFormatUtils.formatPrice(price)));
        }
    }

    public void setNeedPay(double price) {
        // Same positive-only rule as setStudyCard.
        if (price > 0) {
            needPay.setVisibility(VISIBLE);
            needPayLabel.setVisibility(VISIBLE);
            needPay.setText(formatPrice("¥" + PriceFormatUtils.formatPrice(price)));
        }
    }

    /**
     * Splits the text at the first ¥: everything up to and including it is drawn at 12dp and the
     * rest at 15dp. For "-¥12.50", signIndex is 1, so "-¥" covers 0..2 and "12.50" covers 2..7.
     * Without a ¥, signIndex is -1, the first span is empty, and the whole text is drawn at 15dp.
     */
    private CharSequence formatPrice(String price) {
        SpannableString spannableString = new SpannableString(price);
        int signIndex = price.indexOf("¥");
        // The true argument makes the size dp rather than pixels.
        AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(12, true);
        // EXCLUSIVE_INCLUSIVE means text inserted at a span's end takes that span's size.
        spannableString.setSpan(sizeSpan1, 0, signIndex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(15, true);
        spannableString.setSpan(sizeSpan2, signIndex + 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * The four buttons are handed to callers to show and wire up; this class never shows them.
     */
    public Button getCancelBtn() {
        return cancelButton;
    }

    public Button getInvoiceBtn() {
        return invoiceButton;
    }

    public Button getStudyBtn() {
        return studyButton;
    }

    public Button getPayBtn() {
        return payButton;
    }

    public void setInvoiceState(String invoiceTypeText) {
        // Always shows the line, even for null or empty text.
        invoiceStateText.setVisibility(VISIBLE);
        invoiceStateText.setText(invoiceTypeText);
    }
}

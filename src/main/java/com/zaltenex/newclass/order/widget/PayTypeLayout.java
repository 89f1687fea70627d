/*
 * Inflates a radio group of payment options and forwards the checked option to a listener.
 * initViews looks up the buttons and builds styled labels for two of them. It then attaches the
 * checked-change handler and hides four options with their divider lines, which leaves
 * alipayButton visible. onPayTypeChecked maps the checked button id to one of five callbacks and
 * always reports the change to the analytics helper. The label setters apply spans at fixed
 * character offsets, so they depend on the length and layout of the text they receive.
 */
package com.zaltenex.newclass.order.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zaltenex.newclass.order.R;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PayTypeLayout extends FrameLayout {
    RadioGroup payTypeGroup;
    RadioButton alipayButton;
    RadioButton wechatPayButton;
    RadioButton jdPayButton;
    RadioButton hbfqPayButton;
    RadioButton studyCardPayButton;



    /**
     * When null, checks are still tracked, but no callback runs.
     */
    private OnPayTypeSelectedListener listener;

    public PayTypeLayout(@NonNull Context context) {
        this(context, null);
    }

    public PayTypeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayTypeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The buttons must be looked up before setJdPayText and setWechatPayText run, because both
     * call setText on them.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.order_pay_type_layout, this, true);

        View jdPayLineV = findViewById(R.id.line_jd);
        View hbfqLineV = findViewById(R.id.line_huabei);
        View wechatPayLineV = findViewById(R.id.line_wechat);

        wechatPayButton = findViewById(R.id.rb_wechat_pay);
        alipayButton = findViewById(R.id.rb_alipay);
        hbfqPayButton = findViewById(R.id.rb_hbfq_pay);
        jdPayButton = findViewById(R.id.rb_jd_pay);
        studyCardPayButton = findViewById(R.id.rb_study_card_pay);
        payTypeGroup = findViewById(R.id.rg_pay_type);
        setJdPayText();
        setWechatPayText();

        payTypeGroup.setOnCheckedChangeListener(this::onPayTypeChecked);

        // The dividers are hidden together with their buttons so no stray lines remain between the
        // visible options.
        jdPayButton.setVisibility(View.GONE);
        jdPayLineV.setVisibility(GONE);
        hbfqPayButton.setVisibility(View.GONE);
        hbfqLineV.setVisibility(GONE);
        studyCardPayButton.setVisibility(View.GONE);

        wechatPayButton.setVisibility(View.GONE);
        wechatPayLineV.setVisibility(GONE);
    }


    @SensorsDataInstrumented
    private void onPayTypeChecked(RadioGroup group, @IdRes int checkedId) {
        // Returns early after tracking, so a check made without a listener is reported but not
        // forwarded.
        if (listener == null) {
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            return;
        }
        // An id that matches no branch reaches only the tracking call.
        if (checkedId == R.id.rb_alipay) {
            listener.onAliPaySelected();
        } else if (checkedId == R.id.rb_jd_pay) {
            listener.onJDPaySelected();
        } else if (checkedId == R.id.rb_wechat_pay) {
            listener.onWeChatPaySelected();
        } else if (checkedId == R.id.rb_study_card_pay) {
            listener.onStudyCardPaySelected();
        } else if (checkedId == R.id.rb_hbfq_pay) {
            listener.onHBFQPaySelected();
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    /**
     * Checking the button fires the group's checked-change handler, so a registered listener gets
     * onAliPaySelected.
     */
    public void selectDefaultPayType() {
        alipayButton.setChecked(true);
    }

    private void setWechatPayText() {
        String wechatText = getContext().getString(R.string.wechat_pay);
        SpannableString payText = new SpannableString(wechatText);
        // The image span covers [4,5) and replaces that single character with the icon, while the
        // grey 12dp styling runs from index 6 to the end. setSpan throws if the string is shorter
        // than 6 characters.
        payText.setSpan(new ImageSpan(getContext(), R.mipmap.order_ic_recommend, ImageSpan.ALIGN_BASELINE), 4, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        payText.setSpan(new ForegroundColorSpan(0xff999999), 6, wechatText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        payText.setSpan(new AbsoluteSizeSpan(12, true), 6, wechatText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        wechatPayButton.setText(payText);
    }

    public void setOnPayTypeSelectedListener(OnPayTypeSelectedListener listener) {
        this.listener = listener;
    }

    public void setStudyCardPayEnable(boolean enable) {
        studyCardPayButton.setVisibility(GONE);
    }

    public void setHBFQPayEnable(boolean enable) {
        hbfqPayButton.setVisibility(GONE);
    }

    /**
     * Null or empty input gives the bare label. Other input is appended after a newline in
     * 0xfff54030 at 12dp, so it appears on a second line.
     */
    public void setHbfqInfo(String hbfqStr) {
        if (!TextUtils.isEmpty(hbfqStr)) {
            SpannableStringBuilder builder = new SpannableStringBuilder("花呗\n");
            SpannableString sysPayStr = new SpannableString(hbfqStr);
            sysPayStr.setSpan(new ForegroundColorSpan(0xfff54030), 0, sysPayStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sysPayStr.setSpan(new AbsoluteSizeSpan(12, true), 0, sysPayStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.append(sysPayStr);
            hbfqPayButton.setText(builder);
        } else {
            hbfqPayButton.setText("花呗");
        }
    }

    public void setJdIOUInfo(String jdIOUStr) {
        if (!TextUtils.isEmpty(jdIOUStr)) {
            SpannableString sysPayStr = new SpannableString(jdIOUStr);
            // Splits the text into three parts: the first five characters keep the default style,
            // [5, length-5) gets the rounded span at 19dp height and 13dp size, and the last five
            // turn grey at 12dp. For a 14-character string that means 0–4 plain, 5–8 rounded and
            // 9–13 grey. A string shorter than 10 characters makes substring throw, and null or
            // empty input leaves the label unchanged.
            RoundedTextSpan roundedTextSpan = new RoundedTextSpan(getContext(), 0xffFFE7E5, jdIOUStr.substring(5, jdIOUStr.length() - 5), DensityUtils.dpToPx(19.0F), 0xfff54030);
            roundedTextSpan.setCornerRadius(6);
            sysPayStr.setSpan(roundedTextSpan, 5, jdIOUStr.length() - 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sysPayStr.setSpan(new AbsoluteSizeSpan(13, true), 5, jdIOUStr.length() - 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sysPayStr.setSpan(new ForegroundColorSpan(0xff999999), jdIOUStr.length() - 5, jdIOUStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sysPayStr.setSpan(new AbsoluteSizeSpan(12, true), jdIOUStr.length() - 5, jdIOUStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            jdPayButton.setText(sysPayStr);
        }
    }

    public void setJdPayText() {
        String wechatText = getContext().getString(R.string.jd_pay);
        SpannableString payText = new SpannableString(wechatText);
        // Characters [5,10) use order_default_red at 13dp, and [11,end) turn grey at 12dp. Index
        // 10 and the first five characters keep the default style, and the resource string must
        // have at least 11 characters.
        payText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.order_default_red)), 5, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        payText.setSpan(new AbsoluteSizeSpan(13, true), 5, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        payText.setSpan(new ForegroundColorSpan(0xff999999), 11, wechatText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        payText.setSpan(new AbsoluteSizeSpan(12, true), 11, wechatText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        jdPayButton.setText(payText);
    }

    /**
     * Has one callback per radio button, and onPayTypeChecked calls at most one of them for each
     * check.
     */
    public interface OnPayTypeSelectedListener {
        void onAliPaySelected();
        void onJDPaySelected();
        void onHBFQPaySelected();
        void onWeChatPaySelected();
        void onStudyCardPaySelected();
    }
}

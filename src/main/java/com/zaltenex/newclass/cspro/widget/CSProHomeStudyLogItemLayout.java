/*
 * Shows a study-log row with a title, an optional rate label and an optional review link. The rate
 * and review views start hidden. setRateText reveals the rate, setReviewEnable shows or hides the
 * review link, and the getters hand out both views for further changes.
 */
package com.zaltenex.newclass.cspro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltenex.newclass.R;

/**
 * @description: 学习日志
 */

public class CSProHomeStudyLogItemLayout extends FrameLayout {

    private TextView titleView;
    private TextView rateView;
    private TextView reviewView;

    public CSProHomeStudyLogItemLayout(Context context) {
        this(context, null);
    }

    public CSProHomeStudyLogItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CSProHomeStudyLogItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cspro_home_study_log_item, this, true);
        titleView = findViewById(R.id.tv_study_log_item_title);
        rateView = findViewById(R.id.tv_study_log_item_rate);
        reviewView = findViewById(R.id.tv_study_log_item_review);
        // Both start GONE, so a row with only a title takes no space for them.
        rateView.setVisibility(GONE);
        reviewView.setVisibility(GONE);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setRateText(String text) {
        // Once shown, the rate stays visible; nothing in this class hides it again, except through
        // the view returned by getRate.
        rateView.setVisibility(VISIBLE);
        rateView.setText(text);
    }

    public void setReviewEnable(boolean enable) {
        // Hiding the review view leaves the click listener set on it in place.
        reviewView.setVisibility(enable ? VISIBLE : GONE);
    }

    public TextView getRate() {
        return rateView;
    }

    public void setOnReviewClickListener(OnClickListener listener) {
        reviewView.setOnClickListener(listener);
    }

    public TextView getReview() {
        return reviewView;
    }

}

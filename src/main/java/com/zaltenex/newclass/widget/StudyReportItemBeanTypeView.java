/*
 * Shows one study-report cell in one of two states: a styled count with its unit plus a notice
 * line, or an empty view. showCountState and showEmptyState switch between them. setCount builds
 * the count text with spans, and addNoticeView adds a fixed grey label under the notice line. The
 * constructor moves the empty view 8dp down by changing its top margin.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.utils.DensityUtils;

public class StudyReportItemBeanTypeView extends RelativeLayout {
    private Context context;
    private TextView countView;
    private TextView noticeView;
    private TextView emptyView;

    public StudyReportItemBeanTypeView(Context context) {
        this(context, null);
    }

    public StudyReportItemBeanTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_study_report_bean_type_layout, this, true);
        countView = findViewById(R.id.item_study_report_count_view);
        noticeView = findViewById(R.id.item_study_report_notice_view);
        emptyView = findViewById(R.id.item_study_report_empty_view);
        LayoutParams params = (LayoutParams) emptyView.getLayoutParams();
        params.topMargin = DensityUtils.dpToPx(context, 8f);
        emptyView.setLayoutParams(params);
    }

    public void setCount(int colorId, String count, String unit) {
        // Null or empty parts become "", and the text is count, one space, then unit. With count
        // "12" and unit "h" the text is "12 h". Index 0 to 2 gets colorId at 20sp and index 3 to 4
        // gets the shallow text color at 12sp, while the space gets neither span.
        final String numberCount = TextUtils.isEmpty(count) ? "" : count;
        final String unitStr = TextUtils.isEmpty(unit) ? "" : unit;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(numberCount + " " + unitStr);
        // colorId is a color resource id, resolved here; it is not a color value.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(colorId));
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.spToPx(context, 20f));

        // When the count is empty its spans are zero-length and only the unit spans show.
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, numberCount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(sizeSpan, 0, numberCount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_shallow_text_color));
        sizeSpan = new AbsoluteSizeSpan(DensityUtils.spToPx(context, 12f));

        // The unit spans start one past the count to skip the space.
        spannableStringBuilder.setSpan(sizeSpan, numberCount.length() + 1, numberCount.length() + 1 + unitStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan, numberCount.length() + 1, numberCount.length() + 1 + unitStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        countView.setText(spannableStringBuilder);
    }

    public void setReportItemNoticeView(String noticeStr) {
        noticeView.setText(noticeStr);
    }

    public void showCountState() {
        countView.setVisibility(VISIBLE);
        noticeView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    public void showEmptyState() {
        emptyView.setVisibility(VISIBLE);
        countView.setVisibility(GONE);
        noticeView.setVisibility(GONE);
    }

    /**
     * Each call adds one more label centred below the notice view, so repeated calls add labels at
     * the same spot.
     */
    public void addNoticeView() {

        TextView tv = new TextView(context);
        tv.setText("(不含微课)");
        tv.setTextColor(Color.parseColor("#cccccc"));
        tv.setTextSize(10);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, R.id.item_study_report_notice_view);
        tv.setLayoutParams(params);
        this.addView(tv);

    }
}

/*
 * Wraps a SegmentedBarView between two TextView labels, inflated from a layout and bound by
 * ButterKnife. A caller passes one report bean to setSegmentBarData. On null it hides the view;
 * otherwise it hands the left, right and max values to updateSegments and fills both labels.
 * updateSegments builds two segments and colours each label and segment by whether its value is
 * above zero.
 */
package com.zaltenex.newclass.cspro.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velrono.data.server.cspro.entity.CSProEvaluateReportStudyStyleBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.widget.segmentedBarView.SegmentedBarView;
import com.zaltenex.newclass.cspro.widget.segmentedBarView.Segment;

import java.util.ArrayList;

/**
 * 学习风格
 */
public class CSProSegmentedBarLayout extends ConstraintLayout {

    @BindView(R.id.tv_left_label)
    TextView mTvLeftLabel;
    @BindView(R.id.segmentbar)
    SegmentedBarView mSegmentbar;
    @BindView(R.id.tv_right_label)
    TextView mTvRightLabel;

    public CSProSegmentedBarLayout(Context context) {
        this(context, null);
    }

    public CSProSegmentedBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation with attachToRoot true must come before ButterKnife.bind, because binding looks up
     * the three child ids inside this view and throws if one is absent.
     */
    public CSProSegmentedBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_cspro_segmented_layout, this, true);
        ButterKnife.bind(this);
    }

    public void setSegmentBarData(CSProEvaluateReportStudyStyleBean bean) {
        if (bean == null) {
            // This only hides the view; a later call with a non-null bean does not restore
            // visibility here.
            setVisibility(View.GONE);
            return;
        }
        updateSegments(bean.getLeftValue(), bean.getRightValue(), bean.getMaxValue());
        if (TextUtils.isEmpty(bean.getLeftLabel())) {
            // A placeholder of three spaces stands in for a null or empty label instead of empty
            // text; the right label below follows the same rule.
            mTvLeftLabel.setText("   ");
        } else {
            mTvLeftLabel.setText(bean.getLeftLabel());
        }

        if (TextUtils.isEmpty(bean.getRightLable())) {
            mTvRightLabel.setText("   ");
        } else {
            mTvRightLabel.setText(bean.getRightLable());
        }
    }

    private void updateSegments(int leftValue, int rightValue, int maxValue) {
        int actColor = Color.parseColor("#24A0FF");
        int label_text_color = Color.parseColor("#2A2C34");
        int actColorBg = Color.parseColor("#ECF7FF");
        int unActColor = Color.parseColor("#F3F3F3");

        ArrayList<Segment> segments = new ArrayList<>();
        // The left segment gets bounds 0 and maxValue, the right maxValue and twice maxValue; with
        // maxValue 10 that is 0, 10 and then 10, 20.
        Segment lSegment = new Segment(0, maxValue, actColor);
        Segment rSegment = new Segment(maxValue, maxValue * 2, actColor);

        lSegment.setValue(leftValue);
        rSegment.setValue(rightValue);

        // A value above zero marks that side active, while zero and negatives count as inactive.
        // With leftValue 3 and rightValue 0, the left label gets actColor and its segment
        // actColorBg, and the right gets label_text_color and unActColor.
        if (leftValue > 0) {
            mTvLeftLabel.setTextColor(actColor);
            lSegment.setCount(actColorBg);
        } else {
            mTvLeftLabel.setTextColor(label_text_color);
            lSegment.setCount(unActColor);
        }

        if (rightValue > 0) {
            mTvRightLabel.setTextColor(actColor);
            rSegment.setCount(actColorBg);
        } else {
            mTvRightLabel.setTextColor(label_text_color);
            rSegment.setCount(unActColor);
        }

        segments.add(lSegment);
        segments.add(rSegment);

        mSegmentbar.setValue(2);
        mSegmentbar.setSegments(segments);
        mSegmentbar.setUseValueSignBackgroundStroke(true);
        mSegmentbar.setValueTextColor(actColor);
    }

}

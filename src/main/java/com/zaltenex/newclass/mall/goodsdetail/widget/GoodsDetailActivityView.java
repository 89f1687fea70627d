/*
 * Shows an activity tip and a countdown split into day, hour, minute and second fields, each
 * padded to two digits. The same countdown is kept as text in countStr and returned by
 * getCountStr. The day field and its label are hidden when the day count is 0 or less.
 */
package com.zaltenex.newclass.mall.goodsdetail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltenex.newclass.R;

public class GoodsDetailActivityView extends RelativeLayout {

    /**
     * Stored so a tip set before the views exist is not lost; initViews applies it when it is
     * non-empty.
     */
    private String activityTips;
    TextView text_activity_tips;
    TextView text_day;
    TextView text_day_tips;
    TextView text_hour;
    TextView text_minute;
    TextView text_second;
    /**
     * Reused buffer, reset on every countdown update.
     */
    private StringBuilder countStr = new StringBuilder();

    public GoodsDetailActivityView(Context context) {
        this(context, null);
    }

    public GoodsDetailActivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsDetailActivityView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_goods_detail_activity_view, this);
        text_activity_tips = view.findViewById(R.id.text_activity_tips);
        text_day = view.findViewById(R.id.text_day);
        text_day_tips = view.findViewById(R.id.text_day_tips);
        text_hour = view.findViewById(R.id.text_hour);
        text_minute = view.findViewById(R.id.text_minute);
        text_second = view.findViewById(R.id.text_second);

        if (!TextUtils.isEmpty(activityTips)) {
            text_activity_tips.setText(activityTips);
        }
    }

    public void setGoodsActivityTips(String activityTips) {
        this.activityTips = activityTips;
        if (text_activity_tips != null) {
            text_activity_tips.setText(activityTips);
        }
    }

    /**
     * Returns early, leaving countStr unchanged, if the views are not bound. Any value below 10
     * gets a leading zero.
     */
    public void setDiscountLeastTimeView(int day, int colorHour, int colorMinute, int colorSecond) {
        if (text_day == null) {
            return;
        }

        countStr.setLength(0);
        String finalColorDay = String.valueOf(day);
        if (day < 10) {
            finalColorDay = "0" + day;
        }

        String finalColorHour = String.valueOf(colorHour);
        if (colorHour < 10) {
            finalColorHour = "0" + colorHour;
        }

        String finalColorMinute = String.valueOf(colorMinute);
        if (colorMinute < 10) {
            finalColorMinute = "0" + colorMinute;
        }

        String finalColorSecond = String.valueOf(colorSecond);
        if (colorSecond < 10) {
            finalColorSecond = "0" + colorSecond;
        }

        // For day 3, hour 5, minute 7 and second 9, countStr becomes 03天05:07:09:. Day 0 gives
        // 05:07:09:, and both end with a colon after the seconds.
        if (day > 0) {
            text_day.setVisibility(VISIBLE);
            text_day_tips.setVisibility(VISIBLE);
            text_day.setText(finalColorDay);
            countStr.append(finalColorDay + "天");
        } else {
            text_day.setVisibility(GONE);
            text_day_tips.setVisibility(GONE);
        }
        text_hour.setText(finalColorHour);
        countStr.append(finalColorHour + ":");

        text_minute.setText(finalColorMinute);
        countStr.append(finalColorMinute + ":");

        text_second.setText(finalColorSecond);
        countStr.append(finalColorSecond + ":");
    }

    /**
     * Returns the text from the last setDiscountLeastTimeView call, or an empty string before any.
     */
    public String getCountStr() {
        return countStr.toString();
    }
}

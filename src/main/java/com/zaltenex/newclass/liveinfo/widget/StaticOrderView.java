/*
 * Inflates its child layout into itself when constructed and shows a booking count followed by 人;
 * for example, 25 becomes "25人".
 */
package com.zaltenex.newclass.liveinfo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltenex.newclass.R;

/**
 * 预约面板
 */
public class StaticOrderView extends LinearLayout {

    private Context context;
    private TextView countView;

    public StaticOrderView(Context context) {
        // This delegates to the two-argument constructor, so views built in code and views
        // inflated from XML both inflate the child layout.
        this(context, null);
    }

    public StaticOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.static_order_person_count_layout, this, true);
        countView = view.findViewById(R.id.already_order_count_view);
    }

    public void setAlreadyOrderCount(int count) {
        String text = String.valueOf(count);
        text += "人";
        countView.setText(text);
    }
}

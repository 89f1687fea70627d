package com.zaltenex.newclass.integration.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltenex.newclass.R;

/**
 * A small pop-up over a view that tells how many points a claimed task brought, e.g. "每日签到"
 * and "+10积分". The caller dismisses it.
 */
public class IntegrationTipsWindow extends PopupWindow {
    private final TextView titleView;
    private final TextView creditView;

    public IntegrationTipsWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.integration_window_tips, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        titleView = getContentView().findViewById(R.id.text_tips_title);
        creditView = getContentView().findViewById(R.id.text_tips_credit);
    }

    public void setContent(String title, int credit) {
        titleView.setText(title);
        creditView.setText("+" + credit + "积分");
    }

    //在 anchor 中间显示
    public void show(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}

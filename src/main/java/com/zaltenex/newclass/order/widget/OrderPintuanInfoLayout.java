/*
 * A frame layout that inflates the pintuan info layout into itself when it is created. It binds no
 * data and exposes no views.
 */
package com.zaltenex.newclass.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.zaltenex.newclass.order.R;

/**
 * 拼团信息
 */

public class OrderPintuanInfoLayout extends FrameLayout {

    public OrderPintuanInfoLayout(Context context) {
        this(context, null);
    }

    public OrderPintuanInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderPintuanInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With attachToRoot set to true, the inflated views become direct children of this frame.
        LayoutInflater.from(getContext()).inflate(R.layout.order_layout_order_pintuan_info, this, true);
    }
}

/*
 * A LinearLayout that is set to vertical orientation after the superclass has read any XML
 * attributes, so it is always vertical. It adds no children or behaviour of its own.
 */
package com.zaltenex.newclass.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 教材列表 layout
 */

public class OrderMaterialLayout extends LinearLayout {

    public OrderMaterialLayout(Context context) {
        this(context, null);
    }

    public OrderMaterialLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderMaterialLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Runs from the three-argument constructor, which both shorter constructors chain into, so
        // every instance is vertical.
        setOrientation(VERTICAL);
    }
}

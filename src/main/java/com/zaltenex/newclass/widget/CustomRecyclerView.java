/*
 * Lays out every item by measuring its height with an AT_MOST bound far larger than any screen,
 * instead of the parent's limit.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Desc 高度按 AT_MOST 最大值测量，使内容全部展开
 */
public class CustomRecyclerView extends RecyclerView {
    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The height spec from the parent is discarded. MeasureSpec packs the mode into the top
        // two bits, so the size is shifted right by two to stay within the size field.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

package com.zaltenex.newclass.cspro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;

/**
 * Caps a RecyclerView's height at a maximum taken from its XML attribute, while still letting it
 * shrink to fit smaller content.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * Pixel limit read from the styled attributes, where 0 means no cap, and it stays 0 when the
     * view is built with the context-only constructor.
     */
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.MaxHeightRecyclerView);
        int defHeight=0;
        maxHeight = a.getLayoutDimension(0,defHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        // When a limit is set, it replaces the parent's height spec with AT_MOST maxHeight, for
        // example a limit of 600px and 900px of content give a height of 600, while 300px of
        // content gives 300.
        heightSpec = maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, heightSpec);

    }
}

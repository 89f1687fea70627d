/*
 * Caps the height this ScrollView measures at maxHeight pixels, so shorter content wraps and
 * taller content scrolls inside the cap.
 */
package com.lorlanex.android.platform.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ScrollView;

import com.lorlanex.android.platform.R;

/**
 * 限制最大高度的 ScrollView
 * 内容高度大于 maxHeight 时可以滚动查看完整内容
 */
public class MaxHeightScrollView extends ScrollView {

    private int maxHeight;
    /**
     * A pixel value, used both by the code-only constructor and as the fallback when the maxHeight
     * attribute is absent.
     */
    private final int defaultMaxHeight = 200; // 默认最大高度 200px

    public MaxHeightScrollView(Context context) {
        super(context);
        setMaxHeight(defaultMaxHeight);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        try {
            setMaxHeight(a.getDimensionPixelSize(
                    R.styleable.MaxHeightScrollView_maxHeight,
                    defaultMaxHeight
            ));
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 限制最大高度，超出部分可以滚动
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // With no limit from the parent, the cap becomes an AT_MOST bound, so the view still wraps
        // shorter content.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    maxHeight,
                    MeasureSpec.AT_MOST
            );
        } else {
            // Otherwise the parent's mode is kept and its size is clipped: EXACTLY 500 with
            // maxHeight 200 becomes EXACTLY 200, and AT_MOST 150 stays AT_MOST 150.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    Math.min(heightSize, maxHeight),
                    heightMode
            );
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置最大高度（像素）
     */
    public void setMaxHeight(int maxHeight) {
        // Takes effect at the next measure pass, because this setter does not request a layout.
        this.maxHeight = maxHeight;
    }

    /**
     * 设置最大高度（dp）
     */
    public void setMaxHeightDp(int maxHeightDp) {
        // Converts using the display density and truncates, so 100 dp at density 1.5 gives 150 px.
        this.maxHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                maxHeightDp,
                getResources().getDisplayMetrics()
        );
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}

/*
 * Sizes the looping pager to its tallest current child rather than the height its parent offers.
 * Each child is measured with an unspecified height, and the largest result goes to ViewPager as
 * an exact height.
 */
package com.zaltenex.newclass.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WrapContentHeightLoopViewPager extends LoopViewPager {
    public WrapContentHeightLoopViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            try {
                int maxHeight = 0;
                for (int i = 0; i < getChildCount(); ++i) {
                    View child = getChildAt(i);
                    // Only children currently attached to the pager count, so pages not yet
                    // instantiated do not affect the height.
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int h = child.getMeasuredHeight();
                    if (h > maxHeight) {
                        maxHeight = h;
                    }
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            } catch (Exception e) {
                // On failure the original height spec is passed on unchanged.
                e.printStackTrace();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

package com.zaltenex.newclass.widget.tree;

import android.view.View;

/**
 * Builds EXACTLY specs that keep one side of the child as measured and derive the other side from
 * ratio.
 */
public class ProportionalMeasurer {
    private boolean useWidth;
    private double ratio;

    /**
     * With useWidth the width is kept and the height is width * ratio; otherwise the height is
     * kept and the width is height * ratio.
     */
    public ProportionalMeasurer(boolean useWidth, double ratio) {
        this.useWidth = useWidth;
        this.ratio = ratio;
    }

    /**
     * Truncates toward zero, e.g. 101 * 0.75 = 75.75 gives 75.
     */
    private int scale(int n) {
        return (int) (n * ratio);
    }

    /**
     * The child must already be measured; index 0 is the width spec, index 1 the height spec.
     */
    public int[] measureSpecs(View child) {
        int[] result = new int[2]; // widthMeasureSpec, heightMeasureSpec
        if (useWidth) {
            int w = child.getMeasuredWidth();
            result[0] = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
            result[1] = View.MeasureSpec.makeMeasureSpec(scale(w), View.MeasureSpec.EXACTLY);
        } else {
            int h = child.getMeasuredHeight();
            result[0] = View.MeasureSpec.makeMeasureSpec(scale(h), View.MeasureSpec.EXACTLY);
            result[1] = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
        }
        return result;
    }
}

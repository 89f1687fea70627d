/*
 * Rebuilds a horizontal row of star images on each call, with a 2dp gap before every star after
 * the first.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltenex.newclass.R;

/**
 * 评价星数：横向排列 count 个星星图标。
 */
public class EvaluateStarsCountView extends LinearLayout {

    private final int starSpace;

    public EvaluateStarsCountView(Context context) {
        this(context, null);
    }

    public EvaluateStarsCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        starSpace = (int) (2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Uses the default star icon; addStars takes any other image.
     */
    public void setStarsCount(int count) {
        addStars(R.mipmap.my_evaluate_star_icon, count);
    }

    public void addStars(int resId, int count) {
        // Old stars are removed first, so repeated calls replace the row instead of appending; a
        // count of zero or less leaves it empty.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView star = new ImageView(getContext());
            star.setImageResource(resId);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.leftMargin = starSpace;
            }
            addView(star, params);
        }
    }
}

/*
 * A compound view inflated from guide_type_layout that shows a title text with an icon drawn above
 * it, plus a separate circle text. It has setters for the icon, both texts, the circle's
 * visibility, the title's size and the title's top margin.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.utils.DensityUtils;

/**
 * guide页 带有文字标签的背景颜色小图标父布局
 */

public class GuideTypeView extends RelativeLayout {

    private TextView titleView;
    private TextView circleView;

    public GuideTypeView(Context context) {
        this(context, null);
    }

    public GuideTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this view, so both child lookups below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.guide_type_layout, this, true);
        titleView = findViewById(R.id.guide_function_text);
        circleView = findViewById(R.id.guide_function_circle);
    }

    public void setImageSource(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // The drawable is placed in the top slot at its intrinsic size, above the title text.
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public void setGuide_circle(String text) {
        circleView.setText(text);
    }

    public void setGuide_text(String text) {
        titleView.setText(text);
    }

    public void setGuideCircleVisible(boolean visiable) {
        if (visiable) {
            circleView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the circle's space, so hiding it does not shift the title.
            circleView.setVisibility(INVISIBLE);
        }
    }


    public void setImageWidthAndHeight(int size) {
        // The cast requires the title's layout params to be RelativeLayout.LayoutParams, or it
        // throws ClassCastException.
        LayoutParams mParams = (LayoutParams) titleView.getLayoutParams();
        // The size is in pixels and applies to the whole title TextView, text included, not only
        // to its icon.
        mParams.width = size;
        mParams.height = size;
        titleView.setLayoutParams(mParams);
    }

    public void setTextViewMarginTop(int height) {
        LayoutParams mParams = (LayoutParams) titleView.getLayoutParams();
        // The value is taken in dp and converted to pixels.
        mParams.topMargin = DensityUtils.dpToPx(getContext(), height);
        titleView.setLayoutParams(mParams);
    }
}

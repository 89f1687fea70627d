/*
 * Draws a horizontal row on a rounded GradientDrawable background; setSolidColor changes the fill,
 * and each size change resets the corner radius to half the height.
 */
package com.zaltenex.ghost.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 横向 LinearLayout，背景为可设置填充色的圆角矩形（圆角为高度的一半）。
 */
public class ShapeLinearLayout extends LinearLayout {

    private final GradientDrawable shape = new GradientDrawable();

    public ShapeLinearLayout(Context context) {
        super(context);
        init();
    }

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // The layout owns this drawable, so later color and radius changes to it show in the
        // background.
        setBackground(shape);
    }

    public void setSolidColor(int color) {
        shape.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A height of 40 px gives a 20 px radius, which makes both short ends full semicircles.
        shape.setCornerRadius(h / 2f);
    }
}

/*
 * Adds one check to the Material TabLayout: canScroll compares the width of the first child with
 * the space inside the padding.
 */
package com.lorlanex.android.platform.widgets.tabLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 应用使用的 TabLayout（基于 Material 的 TabLayout），另外能判断标签是否超出可见宽度。
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 标签总宽度超过可见宽度（需要横向滚动）时为 true。 */
    public boolean canScroll() {
        // The first child is taken as the strip that holds the tabs; all widths are 0 before
        // layout, so this returns false until measured.
        View strip = getChildAt(0);
        if (strip == null) {
            return false;
        }
        return strip.getWidth() > getWidth() - getPaddingLeft() - getPaddingRight();
    }
}

/*
 * A smooth scroller that aligns the target item with the top edge of a vertical list; -1 is
 * LinearSmoothScroller.SNAP_TO_START.
 */
package com.zaltenex.newclass.liveinfo.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 满足需求将item置于顶部
 */
public class TopLinearSmoothScroller extends LinearSmoothScroller {

    public TopLinearSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int getVerticalSnapPreference() {
        // 竖排为-1或0都可以，实现快速定位置顶,横排视情况而定
        return -1;
    }
}

/*
 * Stand-in for SmartRefreshHorizontal (SmartRefreshLayout 1.x): the same layout, dragged
 * sideways (right to refresh, left to load more).
 */
package com.scwang.smartrefresh.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SmartRefreshHorizontal extends SmartRefreshLayout {
    private float downX;

    public SmartRefreshHorizontal(Context context) {
        super(context);
    }

    public SmartRefreshHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected float dragDistance(MotionEvent ev) {
        return ev.getX() - downX;
    }

    @Override
    protected boolean canContentScroll(int direction) {
        return content() != null && content().canScrollHorizontally(direction);
    }
}

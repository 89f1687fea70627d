/*
 * A CoordinatorLayout whose touch interception can be switched off. While the flag is true,
 * onInterceptTouchEvent defers to CoordinatorLayout as usual. Once setInterceptTouchEvent clears
 * it, the method returns false, so events go on to the children instead of being taken by the
 * layout.
 */
package com.zaltenex.newclass.mall.goodsdetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Desc: 自定义CoordinatorLayout，支持设置是否拦截TouchEvent事件
 */
public class CustomCoordinatorLayout extends CoordinatorLayout {

    /**
     * Starts true, so the layout behaves like a plain CoordinatorLayout until told otherwise.
     */
    private boolean interceptTouchEvent = true;

    public CustomCoordinatorLayout(@NonNull Context context) {
        // The shorter constructors chain to the three-argument one with null attributes and a
        // defStyleAttr of 0.
        this(context, null);
    }

    public CustomCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchEvent) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    /**
     * 设置是否拦截TouchEvent事件
     */
    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }
}

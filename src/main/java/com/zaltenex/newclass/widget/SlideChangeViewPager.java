/*
 * Works as a ViewPager whose swipe paging can be turned off with setSlide. While off, both touch
 * hooks return false, so the pager neither intercepts nor consumes touches, and its children still
 * get them. Changing pages from code is not affected.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class SlideChangeViewPager extends ViewPager {

    private boolean slideEnabled = true;

    public SlideChangeViewPager(@NonNull Context context) {
        super(context);
    }

    public SlideChangeViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 设置滑动使能
     *
     * @param enabled true:可以滑动切换，false:禁止滑动切换
     */
    public void setSlide(boolean enabled){
        slideEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means the pager does not handle the gesture, so no drag or fling changes
        // the page.
        if(slideEnabled){
            return super.onTouchEvent(event);
        }
        return false;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves touches with the child views inside the page.
        if(slideEnabled){
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
}

/*
 * A SwipeRefreshLayout that stops intercepting a touch gesture once the gesture turns mainly
 * horizontal, so horizontally scrolling children keep it, and that swallows exceptions thrown by
 * the base class's touch handling. A down event records the start position and clears the
 * horizontal lock. Each later move is checked against half the touch slop and then by comparing
 * horizontal and vertical distance from the start; gestures that stay vertical go to the base
 * class's pull-to-refresh interception.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class HorizontalScrollSwipeRefreshLayout extends SwipeRefreshLayout {

    private float mLastX;
    private float mLastY;
    private float mDownX;
    private float mDownY;
    /**
     * Device touch slop in pixels, scaled for density.
     */
    private int mTouchSlop;
    /**
     * Once set during a gesture, it stays set until the next ACTION_DOWN and keeps interception
     * off.
     */
    private boolean mHorizontalLocked;

    public HorizontalScrollSwipeRefreshLayout(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public HorizontalScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //忽略父类触摸处理中抛出的异常
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            /* ignore */
        }
        // After an exception the event is reported as unhandled.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The copies are used only to read coordinates and are recycled right away.
                MotionEvent copy1 = MotionEvent.obtain(ev);
                mLastX  = mDownX = copy1.getX();
                MotionEvent copy2 = MotionEvent.obtain(ev);
                mLastY = mDownY = copy2.getY();
                copy1.recycle();
                copy2.recycle();
                // Each new gesture starts unlocked.
                mHorizontalLocked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();

                float startDiffX = Math.abs(moveX - mDownX);
                float startDiffY = Math.abs(moveY - mDownY);

                float diffX = Math.abs(moveX - mLastX);
                float diffY = Math.abs(moveY - mLastY);

                // Half the slop uses integer division, so a slop of 16 gives 8; a move under that
                // on both axes is not intercepted and does not reach the base class.
                if (diffX < (mTouchSlop / 2) && diffY < (mTouchSlop / 2)) {
                    return false;
                }

                // For example, 30 px sideways and 10 px down from the start locks the gesture
                // horizontal, and every later move returns false.
                if (mHorizontalLocked || (startDiffX > startDiffY)) {
                    mHorizontalLocked = true;
                    return false;
                }
        }
        // ACTION_DOWN, ACTION_UP, other actions and vertical moves reach the base class, which
        // tracks the pull from the down event.
        return super.onInterceptTouchEvent(ev);
    }
}

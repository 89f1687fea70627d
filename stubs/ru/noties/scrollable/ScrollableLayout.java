/*
 * Stand-in for ScrollableLayout: a vertical layout whose header scrolls away before the content
 * does. Its scroll runs from 0 to the top of the draggable view (the whole header when none is
 * set); the last child is given the height left below the draggable view. A vertical drag scrolls
 * the layout while it can move that way and, going down, while the content cannot scroll up
 * (asked through the delegate); otherwise the touch goes to the children. A fling that reaches the
 * end hands the rest of its distance to the fling-over listener. Each scroll change is told to the
 * listeners added with addOnScrollChangedListener.
 */
package ru.noties.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ScrollableLayout extends LinearLayout {
    private final List<OnScrollChangedListener> scrollListeners = new ArrayList<>();
    private final int touchSlop;
    private CanScrollVerticallyDelegate delegate;
    private OnFlingOverListener flingOver;
    private View draggable;
    private VelocityTracker velocity;
    private float downY;
    private float lastY;
    private boolean dragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDraggableView(View view) {
        draggable = view;
        requestLayout();
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate d) {
        delegate = d;
    }

    public void setOnFlingOverListener(OnFlingOverListener l) {
        flingOver = l;
    }

    public void addOnScrollChangedListener(OnScrollChangedListener l) {
        if (l != null) {
            scrollListeners.add(l);
        }
    }

    public int getMaxScrollY() {
        if (getChildCount() == 0) {
            return 0;
        }
        if (draggable != null) {
            int top = 0;
            View v = draggable;
            while (v != null && v != this) {
                top += v.getTop();
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return Math.max(0, top);
        }
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1).getTop() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() < 2) {
            return;
        }
        View last = getChildAt(getChildCount() - 1);
        int pinned = draggable != null ? draggable.getMeasuredHeight() : 0;
        int wanted = Math.max(0, getMeasuredHeight() - pinned);
        if (last.getMeasuredHeight() != wanted) {
            last.measure(MeasureSpec.makeMeasureSpec(last.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(wanted, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int max = getMaxScrollY();
        int clamped = Math.max(0, Math.min(y, max));
        int old = getScrollY();
        super.scrollTo(x, clamped);
        if (old != clamped) {
            for (OnScrollChangedListener l : scrollListeners) {
                l.onScrollChanged(clamped, old, max);
            }
        }
    }

    private boolean canScrollLayout(float dy) {
        // dy > 0: finger moves up, the layout scrolls down towards its max
        if (dy > 0) {
            return getScrollY() < getMaxScrollY();
        }
        return getScrollY() > 0 && (delegate == null || !delegate.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = downY - ev.getY();
                if (Math.abs(dy) > touchSlop && canScrollLayout(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(0, getScrollY() + (int) (lastY - ev.getY()));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                velocity.computeCurrentVelocity(1000);
                float vy = -velocity.getYVelocity();
                // a fling travels about a third of its speed per second before stopping
                int distance = (int) (vy / 3);
                int target = getScrollY() + distance;
                int max = getMaxScrollY();
                scrollTo(0, target);
                if (target > max && flingOver != null) {
                    flingOver.onFlingOver(target - max, 250);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocity.recycle();
                velocity = null;
                return true;
            default:
                return true;
        }
    }
}

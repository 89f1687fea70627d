/*
 * Stand-in for SmartRefreshLayout 1.x, written from this app's callers: a layout around one
 * content view. Pulling down at the top refreshes, pulling up at the bottom (or reaching it when
 * auto load is on) loads more; the listeners are called and the finish calls end the states.
 * autoRefresh calls the refresh listener on a later message, as callers that set it afterwards expect.
 * Headers and footers are not drawn.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    protected RefreshState state = RefreshState.None;
    protected boolean enableRefresh = true;
    protected boolean enableLoadMore = true;
    protected boolean enableAutoLoadMore = true;
    protected boolean footerFollowWhenNoMoreData;
    protected boolean noMoreData;
    protected float footerTriggerRate = 1f;
    protected OnRefreshListener refreshListener;
    protected OnLoadMoreListener loadMoreListener;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RefreshState getState() {
        return state;
    }

    // ---- settings ----

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) {
        footerFollowWhenNoMoreData = enabled;
        return this;
    }

    public SmartRefreshLayout setFooterTriggerRate(float rate) {
        footerTriggerRate = rate;
        return this;
    }

    public SmartRefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (listener != null) {
            enableLoadMore = true;
        }
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        if (listener != null) {
            enableLoadMore = true;
        }
        return this;
    }

    // ---- actions ----

    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        startRefresh(true);
        return true;
    }

    /** Shows the refreshing state without calling the listener. */
    public boolean autoRefreshAnimationOnly() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        startRefresh(false);
        return true;
    }

    /** The listener is called on a later message, so one set after autoRefresh is still called. */
    private void startRefresh(boolean notify) {
        setState(RefreshState.Refreshing);
        if (notify) {
            post(() -> {
                if (state == RefreshState.Refreshing && refreshListener != null) {
                    refreshListener.onRefresh(this);
                }
            });
        }
    }

    protected boolean startLoadMore() {
        if (state != RefreshState.None || !enableLoadMore || noMoreData) {
            return false;
        }
        setState(RefreshState.Loading);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            // The state goes back to None at once, with no finish delay or animation; the real
            // SmartRefreshLayout keeps RefreshFinish for a short time and reaches None later.
            setState(RefreshState.RefreshFinish);
            setState(RefreshState.None);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            // As with finishRefresh, None comes at once here, where the real layout first animates
            // the footer back.
            setState(RefreshState.LoadFinish);
            setState(RefreshState.None);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        return this;
    }

    protected void setState(RefreshState newState) {
        state = newState;
    }

    // ---- layout of the single content view ----

    protected View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(w - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }

    // ---- gestures ----

    /** +1: the drag goes toward the end (load more), -1: toward the start (refresh). */
    protected float dragDistance(MotionEvent ev) {
        return ev.getY() - downY;
    }

    protected boolean canContentScroll(int direction) {
        View c = content();
        return c != null && c.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float d = dragDistance(ev);
                if (d > touchSlop && enableRefresh && !canContentScroll(-1)) {
                    dragging = true;
                } else if (d < -touchSlop && enableLoadMore && !noMoreData && !canContentScroll(1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            float d = dragDistance(ev);
            // The trigger is a fixed four touch slops (times footerTriggerRate for load more), and
            // the drag never moves the content. The real layout pulls the content along with the
            // header or footer and measures the trigger against their heights.
            float trigger = touchSlop * 4f;
            if (d > trigger && enableRefresh && !canContentScroll(-1)) {
                autoRefresh();
            } else if (-d > trigger * footerTriggerRate && enableLoadMore && !canContentScroll(1)) {
                startLoadMore();
            }
            dragging = false;
            return true;
        }
        // Auto load starts here only on an upward drag move that this layout handles itself, at a
        // bottom the content cannot scroll past. The real layout also starts it when the list is
        // scrolled or flung to its end.
        if (action == MotionEvent.ACTION_MOVE && state == RefreshState.None && enableAutoLoadMore
                && dragDistance(ev) < 0 && enableLoadMore && !canContentScroll(1)) {
            startLoadMore();
        }
        return dragging || super.onTouchEvent(ev);
    }

}

/*
 * Pull-to-refresh container: the header sits directly above the content, and both are shifted down
 * by currentOffset in onLayout. onInterceptTouchEvent takes over a mostly vertical downward drag
 * once canPull allows it. onTouchEvent then turns finger travel into an offset. On release, the
 * layout either starts a refresh (animates to header height and calls ptrHandler) or animates back
 * to 0. refreshComplete later animates it back as well. Each PtrUIHandler hears each stage:
 * prepare, position change, begin, complete and reset. loadMore only marks the upload as loading
 * and calls ptuHandler; the scrolling side of upload is left to subclasses.
 */
package com.zaltenex.newclass.widget.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新容器：header在内容上方，内容到顶后下拉露出header，松手时超过header高度开始刷新。
 * 上拉加载的状态(uploadStatus)和回调(ptuHandler)由子类使用。
 */
public class PtrFrameLayout extends FrameLayout {

    /** 手指移动距离与header露出距离之比 */
    private static final float RESISTANCE = 1.7f;
    /**
     * Length in milliseconds of every offset animation started by scrollTo.
     */
    private static final long SCROLL_DURATION = 200;

    /**
     * The first child added that is not the header; it is assigned once in onViewAdded and never
     * replaced.
     */
    protected View content;
    private View headerView;

    protected PtuHandler ptuHandler;
    /** 上拉加载状态：0未设置，1空闲，2加载中 */
    protected int uploadStatus;
    protected boolean footerEnable = true;
    protected boolean autoUploadEnable = true;
    protected boolean contentScrolled;

    private PtrHandler ptrHandler;
    /**
     * Kept free of nulls and duplicates by addPtrUIHandler, and notified in the order the handlers
     * were added.
     */
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();

    /**
     * Minimum downward travel in pixels before a drag can become a pull.
     */
    private int touchSlop;
    /**
     * How far in pixels the header is revealed and the content pushed down; 0 is the resting
     * state. It only changes through setOffset.
     */
    private int currentOffset;
    private float downX;
    /**
     * Once a pull starts, this is moved to the point where the pull began, so the offset counts
     * from there.
     */
    private float downY;
    /**
     * True from an intercepted pull until UP or CANCEL; it decides whether onTouchEvent handles
     * the gesture itself.
     */
    private boolean pulling;
    /**
     * Set on a release past the header height and cleared by refreshComplete; while true, canPull
     * refuses new pulls.
     */
    private boolean refreshing;
    /**
     * The offset animation currently running, if any. It is cancelled before a new one starts or
     * when a pull begins.
     */
    private ValueAnimator scroller;

    public PtrFrameLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // setHeaderView assigns headerView before calling addView, so the header is skipped here
        // and only the first other child becomes content.
        if (child != headerView && content == null) {
            content = child;
            setupContentListener();
        }
    }

    /**
     * 内容加入后调用，子类在此监听内容的滚动
     */
    protected void setupContentListener() {
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        // Index 0 places the header under any later children in drawing order.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getHeaderView() {
        return headerView;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setPtuHandler(PtuHandler ptuHandler) {
        this.ptuHandler = ptuHandler;
    }

    public void setFooterEnable(boolean footerEnable) {
        this.footerEnable = footerEnable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        performUpload();
    }

    protected void performUpload() {
        uploadStatus = 2;
        if (ptuHandler != null) {
            ptuHandler.onUpLoadBegin(this);
        }
    }

    /**
     * 刷新结束，header收回
     */
    public void refreshComplete() {
        // Calling this while not refreshing does nothing, so the handlers hear onUIRefreshComplete
        // only once per refresh.
        if (!refreshing) {
            return;
        }
        refreshing = false;
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIRefreshComplete(this);
        }
        // refreshing is already false here, so a completed return to 0 will end in onUIReset.
        scrollTo(0);
    }

    private int getHeaderHeight() {
        // This is 0 until the header has been measured, and a zero height makes a release always
        // snap back instead of refreshing.
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        if (headerView != null) {
            // The header's bottom edge meets the content's top. For example, a 120px header at
            // offset 60 starts 60px above the top padding, so half of it shows.
            int headerTop = paddingTop + currentOffset - headerView.getMeasuredHeight();
            headerView.layout(paddingLeft, headerTop, paddingLeft + headerView.getMeasuredWidth(), headerTop + headerView.getMeasuredHeight());
        }
        if (content != null) {
            int contentTop = paddingTop + currentOffset;
            content.layout(paddingLeft, contentTop, paddingLeft + content.getMeasuredWidth(), contentTop + content.getMeasuredHeight());
        }
    }

    private boolean canPull() {
        if (refreshing || headerView == null || content == null || !isEnabled()) {
            return false;
        }
        // If the content can still scroll up, the drag belongs to the content rather than to the
        // header.
        if (content.canScrollVertically(-1)) {
            return false;
        }
        return ptrHandler == null || ptrHandler.checkCanDoRefresh(this, content, headerView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                // The drag must pass the slop and move more vertically than horizontally, for
                // example dy 20, dx 5 with a slop of 8. canPull is checked last, so the handler's
                // veto only runs for drags that qualify.
                if (!pulling && dy > touchSlop && dy > Math.abs(dx) && canPull()) {
                    pulling = true;
                    // Restarting the origin here keeps the offset from jumping by the slop
                    // distance on the first move.
                    downY = ev.getY();
                    if (scroller != null) {
                        // This stops a return or refresh animation from overwriting the offset the
                        // finger now controls.
                        scroller.cancel();
                    }
                    for (PtrUIHandler handler : uiHandlers) {
                        handler.onUIRefreshPrepare(this);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
        // Returning true takes the gesture from the content, and the rest of it arrives in
        // onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // For example, a finger 170px below the pull origin gives an offset of 100. Moving
                // above the origin is clamped to 0, so the content never moves up.
                setOffset(Math.max(0, (int) ((event.getY() - downY) / RESISTANCE)), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                int headerHeight = getHeaderHeight();
                // With a 120px header, a release at 119 snaps back, while a release at 130 starts
                // a refresh and settles at 120.
                if (headerHeight > 0 && currentOffset >= headerHeight) {
                    // This is set before scrollTo so that the end of the animation skips
                    // onUIReset, and so canPull blocks new pulls at once.
                    refreshing = true;
                    for (PtrUIHandler handler : uiHandlers) {
                        handler.onUIRefreshBegin(this);
                    }
                    scrollTo(headerHeight);
                    if (ptrHandler != null) {
                        ptrHandler.onRefreshBegin(this);
                    }
                } else {
                    scrollTo(0);
                }
                return true;
        }
        // Any other action during a pull, such as a second pointer, is consumed.
        return true;
    }

    private void setOffset(int offset, boolean underTouch) {
        currentOffset = offset;
        // The new offset only takes effect when onLayout repositions the header and content.
        requestLayout();
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIPositionChange(this, underTouch, offset, getHeaderHeight());
        }
    }

    private void scrollTo(final int target) {
        if (scroller != null) {
            scroller.cancel();
        }
        // Starts from the current offset, so an interrupted animation or a release continues
        // without a jump.
        scroller = ValueAnimator.ofInt(currentOffset, target);
        scroller.setDuration(SCROLL_DURATION);
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue(), false);
            }
        });
        scroller.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel too; this per-animation flag
            // tells the two apart.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reset fires only after an uncancelled return to 0 while no refresh is running.
                if (!canceled && target == 0 && !refreshing) {
                    for (PtrUIHandler handler : uiHandlers) {
                        handler.onUIReset(PtrFrameLayout.this);
                    }
                }
            }
        });
        scroller.start();
    }
}

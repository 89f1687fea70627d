/*
 * Runs an endlessly looping, auto-advancing pager on top of a LoopPagerAdapter that has one extra
 * page at each end. A Handler message fires every changeDelay ms, advances a real-page counter and
 * moves to that page. When the counter wraps, the pager scrolls forward onto the trailing extra
 * page, and the internal listener swaps in real page 0 once scrolling is idle. A user drag cancels
 * the pending advance, and once the drag goes idle a fresh one is scheduled. Attaching to a window
 * starts the timer and, for an AppCompatActivity context, registers a lifecycle observer that
 * pauses and resumes auto-scrolling; detaching stops both.
 */
package com.lorlanex.android.platform.widgets.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.lang.ref.WeakReference;

public class LoopViewPager extends ViewPager {

    /**
     * Must be set before setCurrentItem is called, since that method translates positions through
     * it.
     */
    private LoopPagerAdapter loopAdapter;

    private OnPageChangeListener pageChangeListener;
    private OnPageChangeListener internalPageListener = new OnPageChangeListener() {

        private float lastOffset = -1f;
        // -1 so that the first selection gets reported; a later repeat of the same real page is
        // dropped.
        private float lastSelected = -1f;

        @Override
        public void onPageSelected(int position) {
            int realPosition = loopAdapter.toRealPosition(position);
            // Keeps the auto-scroll counter on the page the user reached, so the next tick
            // advances from there.
            currentRealPosition = realPosition;
            if (lastSelected != realPosition) {
                lastSelected = realPosition;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            lastOffset = positionOffset;
            if (pageChangeListener != null) {
                // The position is already real here, because the onPageScrolled override converts
                // it before the parent reports it to listeners.
                if (position != (loopAdapter.getRealCount() - 1)) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                } else {
                    // 最后一页滑过一半时，按回到第一页通知
                    if (positionOffset > .5) {
                        pageChangeListener.onPageScrolled(0, 0, 0);
                    } else {
                        pageChangeListener.onPageScrolled(position, 0, 0);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (loopAdapter != null) {
                int position = LoopViewPager.super.getCurrentItem();
                int realPosition = loopAdapter.toRealPosition(position);

                // Example: with 3 real pages (5 virtual), idle at virtual 4 maps to real 0 and
                // lands on virtual 1; idle at virtual 0 maps to real 2 and lands on virtual 3.
                if (state == ViewPager.SCROLL_STATE_IDLE && (position == 0 || position == loopAdapter.getCount() - 1)) {
                    // 停在首尾的虚拟页时，无动画跳回对应的真实页
                    setCurrentItem(realPosition, false);
                }
            }

            switch (state) {
                case SCROLL_STATE_DRAGGING:
                    isDragging = true;
                    break;
                case SCROLL_STATE_IDLE:
                    if (isDragging) {
                        // A finished drag restarts the full delay, so the pager doesn't advance
                        // right after the user lets go.
                        autoScrollHandler.removeMessages(AutoScrollHandler.MSG_AUTO_SCROLL);
                        autoScrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.MSG_AUTO_SCROLL, changeDelay);
                        isDragging = false;
                    }
                    break;
                case SCROLL_STATE_SETTLING:
                    // Settling after a drag drops any pending advance; the idle case above then
                    // schedules a new one.
                    if(isDragging){
                        autoScrollHandler.removeMessages(AutoScrollHandler.MSG_AUTO_SCROLL);
                    }
                    break;
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * Milliseconds between automatic advances; a new value is used from the next scheduled
     * message.
     */
    private int changeDelay = 5000;
    /**
     * Set only when the constructor's context is an AppCompatActivity; without it, the pager
     * doesn't pause with the activity.
     */
    private AppCompatActivity hostActivity;
    private AutoScrollHandler autoScrollHandler;
    private MyLifeCycleObserver lifecycleObserver;
    /**
     * The real page the auto-scroll counter last moved to; the handler increments it, and
     * onPageSelected overwrites it.
     */
    private int currentRealPosition = 0;

    /**
     * Refreshed from the adapter by restartAutoScroll and setAutoScrollEnabled; the handler
     * advances only while it is positive.
     */
    private int realCount = 0;

    private boolean isDragging = false;

    /**
     * Any data change resets the counter to page 0 and restarts the timer.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            restartAutoScroll();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    @Override
    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(dataSetObserver);
        }

        if (!(adapter instanceof LoopPagerAdapter)) {
            throw new IllegalArgumentException("the adapter must be LoopPagerAdapter");
        }

        loopAdapter = (LoopPagerAdapter) adapter;
        super.setAdapter(loopAdapter);
        setCurrentItem(0, false);

        if (loopAdapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }

        // Resets the counter and schedules the first advance when there are at least two real
        // pages.
        restartAutoScroll();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Asks the analytics SDK to ignore this view.
        SensorsDataAPI.sharedInstance().ignoreView(this);
    }

    @Override
    public PagerAdapter getAdapter() {
        return loopAdapter;
    }


    @Override
    public int getCurrentItem() {
        return loopAdapter != null ? loopAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    /**
     * The raw virtual position from the parent, or 0 when there is no adapter.
     */
    public int getSuperCurrentItem() {
        return loopAdapter != null ? super.getCurrentItem() : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(loopAdapter.toVirtualPosition(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // The handler calls this form, so the call is skipped when already on the target page and
        // otherwise scrolls smoothly.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any other context, such as a themed wrapper around an activity, leaves hostActivity null
        // and no lifecycle observer is added.
        if (context != null && (context instanceof AppCompatActivity)) {
            hostActivity = (AppCompatActivity) context;
        }
        init();
    }

    private void init(){
        // The handler keeps only a weak reference to this view.
        autoScrollHandler = new AutoScrollHandler(this);
        // The parent receives the internal listener, while the caller's listener is kept by the
        // override instead.
        super.setOnPageChangeListener(internalPageListener);
    }

    // 虚拟位置转换为真实位置后再交给父类
    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(loopAdapter != null ? loopAdapter.toRealPosition(position) : position, offset, offsetPixels);
    }

    /**
     * Example: with 3 real pages the target is virtual page 4. The smooth scroll makes the wrap
     * from the last real page look like a forward step.
     */
    private void scrollToLoopBoundary() {
        // The last virtual page shows real page 0; settling there jumps back without animation.
        super.setCurrentItem(loopAdapter.getCount() - 1, true);
    }

    public void setChangeDelay(int delay) {
        changeDelay = delay;
    }

    /**
     * Pending advances are removed first, so repeated calls never stack timers; with one real page
     * or none, nothing is scheduled.
     */
    private void restartAutoScroll(){
        autoScrollHandler.removeMessages(AutoScrollHandler.MSG_AUTO_SCROLL);
        if (loopAdapter != null && loopAdapter.getCount() > 0) {
            currentRealPosition = 0;
            realCount = loopAdapter.getRealCount();
            if (realCount > 1) {
                autoScrollHandler.removeMessages(AutoScrollHandler.MSG_AUTO_SCROLL);
                autoScrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.MSG_AUTO_SCROLL, changeDelay);
            }
        } else {
            currentRealPosition = 0;
            realCount = 0;
        }
    }

    /**
     * Acts only when there are at least two real pages: false cancels the pending advance, and
     * true replaces it with one a full delay away. Unlike restartAutoScroll, it keeps the counter.
     */
    public void setAutoScrollEnabled(boolean value){
        if (loopAdapter != null && loopAdapter.getCount() > 0) {
            realCount = loopAdapter.getRealCount();
            if(realCount > 1){
                if(autoScrollHandler != null){
                    autoScrollHandler.removeMessages(AutoScrollHandler.MSG_AUTO_SCROLL);
                    if (value) {
                        autoScrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.MSG_AUTO_SCROLL, changeDelay);
                    }
                }
            }
        }
    }

    /**
     * Static and holding a weak reference, so queued messages hold no strong reference to the
     * pager.
     */
    private static class AutoScrollHandler extends Handler {
        public final static int MSG_AUTO_SCROLL = 1;

        private WeakReference<LoopViewPager> pagerRef;
        public AutoScrollHandler(LoopViewPager autoScrollView) {
            this.pagerRef = new WeakReference<>(autoScrollView);
        }
        @Override
        public void handleMessage(Message msg) {
            LoopViewPager viewPager = pagerRef.get();
            if(viewPager == null){
                return;
            }
            switch (msg.what) {
                case MSG_AUTO_SCROLL:
                    // Advances and wraps the counter, then moves to the counted page. With 3 real
                    // pages the counter runs 0, 1, 2, 0.
                    if (viewPager.realCount > 0 && viewPager.currentRealPosition < viewPager.realCount) {
                        boolean wrapped = false;
                        viewPager.currentRealPosition++;
                        // A negative counter also resets to 0.
                        if (viewPager.currentRealPosition >= viewPager.realCount || viewPager.currentRealPosition < 0) {
                            viewPager.currentRealPosition = 0;
                            wrapped = true;
                        }
                        // A failed page change is printed, and the next tick is still scheduled
                        // below.
                        try {
                            if (wrapped) {
                                viewPager.scrollToLoopBoundary();
                            } else {
                                viewPager.setCurrentItem(viewPager.currentRealPosition);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The handler reschedules itself, so advancing goes on until a
                        // removeMessages call elsewhere stops it.
                        removeMessages(MSG_AUTO_SCROLL);
                        sendEmptyMessageDelayed(MSG_AUTO_SCROLL, viewPager.changeDelay);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops advancing while the pager is off screen, and removes the observer so that the
        // activity no longer calls back into a detached view.
        autoScrollHandler.removeMessages(AutoScrollHandler.MSG_AUTO_SCROLL);
        if (hostActivity != null && lifecycleObserver != null) {
            hostActivity.getLifecycle().removeObserver(lifecycleObserver);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        autoScrollHandler.removeMessages(AutoScrollHandler.MSG_AUTO_SCROLL);
        // Scheduled even before an adapter is set; if realCount is still 0, the message does
        // nothing and isn't rescheduled, and setAdapter schedules again.
        autoScrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.MSG_AUTO_SCROLL, changeDelay);
        if (hostActivity != null) {
            // A new observer is created on each attach; the detach step removes the one stored
            // here.
            lifecycleObserver = new MyLifeCycleObserver() {
                @Override
                public void onActivityResume() {
                    setAutoScrollEnabled(true);
                }

                @Override
                public void onActivityPause() {
                    setAutoScrollEnabled(false);
                }
            };
            hostActivity.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // An exception from the parent's hover handling is printed, and the event is treated as
        // not intercepted.
        try {
            return super.onInterceptHoverEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}

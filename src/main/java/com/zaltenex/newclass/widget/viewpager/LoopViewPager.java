/*
 * Shows a LoopPagerAdapter's padded pages as an endless loop in real indices and advances them on
 * a timer. A LoopHandler posts MSG_LOOP every changeDelay milliseconds, and each message moves to
 * the page at currentIndex using realCount cached from the adapter. Adapter changes, attach and
 * detach, the activity's resume and pause, and user drags cancel or reschedule that message. The
 * inner page-change listener tracks drags: dragging sets userScrolling, settling cancels the
 * pending tick, and idle reschedules it a full delay later. getSuperCurrentItem exposes the inner
 * index.
 */
package com.zaltenex.newclass.widget.viewpager;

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
import com.yy.android.educommon.log.Logger;

import java.lang.ref.WeakReference;

public class LoopViewPager extends ViewPager {
    private ViewPager.OnPageChangeListener pageChangeListener;
    private LoopPagerAdapter loopAdapter;
    private LoopHandler loopHandler;
    private MyLifeCycleObserver lifeCycleObserver;
    private AppCompatActivity activity;
    private OnPageChangeListener innerPageListener = new OnPageChangeListener() {

        private float lastOffset = -1;
        // Deduplicates selections by real position, so the idle jump off a padding page does not
        // re-notify.
        private float lastSelected = -1;

        @Override
        public void onPageSelected(int position) {
            int realPosition = loopAdapter.toRealPosition(position);

            // Moves the auto-scroll index past the page the user reached, so the next tick continues
            // from there.
            if (userScrolling) {
                currentIndex = (realPosition + 1) % loopAdapter.getRealCount();
            }

            float temp = realPosition;

            if (lastSelected != temp) {
                lastSelected = temp;
            } else {
                return;
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(realPosition);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions arrive already real, because the onPageScrolled override below converts
            // them before ViewPager forwards them to listeners.
            lastOffset = positionOffset;

            if (pageChangeListener != null) {
                // 最后一张向后滚;
                if (position == loopAdapter.getRealCount()-1){
                    if (positionOffset > 0.5){
                        pageChangeListener.onPageScrolled(0,0,0);
                    }else {
                        pageChangeListener.onPageScrolled(position,0,0);
                    }
                    return;
                }

                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (loopAdapter != null) {
                int mInnerCurrentItem = LoopViewPager.super.getCurrentItem(); // 内部位置
                int mCurrentItem = loopAdapter.toRealPosition(mInnerCurrentItem); // 外部位置

                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Stopping on a padding page (inner 0 or the last inner index) is followed by
                    // an instant jump to its real twin, which keeps the loop seamless in both
                    // directions.
                    if (mInnerCurrentItem == 0 || mInnerCurrentItem == loopAdapter.getCount() - 1) {
                        LoopViewPager.this.setCurrentItem(mCurrentItem, false);
                    }
                }
            }

            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:   //没有滚动
                    // Only after a user drag: the pending tick is replaced by one a full
                    // changeDelay away, so auto-advance waits after the user lets go.
                    if (userScrolling) {
                        Logger.log(this, "SCROLL_STATE_IDLE send msg");
                        loopHandler.removeMessages(MSG_LOOP);
                        loopHandler.sendEmptyMessageDelayed(MSG_LOOP, changeDelay);
                        userScrolling = false;
                    }
                    break;

                case ViewPager.SCROLL_STATE_DRAGGING:  //触摸滚动
                    userScrolling = true;
                    Logger.log(this, "SCROLL_STATE_DRAGGING");
                    break;

                case ViewPager.SCROLL_STATE_SETTLING:  //滚动结束动画
                    // Cancels the tick while a drag settles, so no automatic scroll competes with
                    // it.
                    if (userScrolling) {
                        Logger.log(this, "SCROLL_STATE_SETTLING remove msg");
                        loopHandler.removeMessages(MSG_LOOP);
                    }
                    break;
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };
    /**
     * Milliseconds between automatic advances; setChangeDelay affects messages sent after the
     * change.
     */
    private int changeDelay = 5000;
    /**
     * Real index the next tick will show; wraps to 0 at realCount.
     */
    private int currentIndex = 0;
    /**
     * Cached real page count; the handler stops advancing when it is 0 or less.
     */
    private int realCount = 0;
    private boolean userScrolling = false;

    private static final int MSG_LOOP = 1;

    /**
     * After adapter data changes, auto-scroll restarts from real index 0 with the new count.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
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
            oldAdapter.unregisterDataSetObserver(dataObserver);
        }

        if (!(adapter instanceof LoopPagerAdapter)) {
            throw new IllegalArgumentException("the adapter must be LoopPagerAdapter");
        }

        loopAdapter = (LoopPagerAdapter) adapter;
        super.setAdapter(loopAdapter);
        // Lands on inner page 1, the first real page, before auto-scroll is scheduled.
        setCurrentItem(0, false);

        if (loopAdapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }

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

    public int getSuperCurrentItem() {
        // Raw inner index including padding pages, or 0 without an adapter.
        return loopAdapter != null ? super.getCurrentItem() : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(loopAdapter.toInnerPosition(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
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

        // Only an AppCompatActivity context lets the pager follow the activity lifecycle; with
        // other contexts no observer is registered.
        if (context != null && context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
        }

        init();
    }

    private void init() {
        this.loopHandler = new LoopHandler(this);
        super.setOnPageChangeListener(innerPageListener);
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Converts inner to real before ViewPager dispatches the scroll, so both the inner and
        // external listeners get real positions.
        super.onPageScrolled(loopAdapter != null ? loopAdapter.toRealPosition(position) : position, positionOffset, positionOffsetPixels);
    }

    public void setChangeDelay(int changeDelay) {
        this.changeDelay = changeDelay;
    }

    private void smoothScrollToInner(int innerItem) {
        super.setCurrentItem(innerItem, true);
    }

    private void restartAutoScroll() {
        // Resets to real index 0; with at least two real pages it schedules the first tick one
        // delay away, otherwise any pending tick stays cancelled.
        loopHandler.removeMessages(MSG_LOOP);

        if (loopAdapter != null && loopAdapter.getCount() > 0) {
            currentIndex = 0;
            realCount = loopAdapter.getRealCount();

            if (realCount > 1) {
                loopHandler.removeMessages(MSG_LOOP);
                loopHandler.sendEmptyMessageDelayed(MSG_LOOP, changeDelay);
            }
        } else {
            currentIndex = 0;
            realCount = 0;
        }
    }

    public void setAutoScrollEnabled(boolean enable) {
        // Recomputes realCount, then cancels the pending tick and, when enabling, reposts it one
        // delay away; with fewer than two real pages the pending tick is left alone.
        if (loopAdapter != null && loopAdapter.getCount() > 0) {
            realCount = loopAdapter.getRealCount();

            if (realCount > 1 && loopHandler != null) {
                loopHandler.removeMessages(MSG_LOOP);

                if (enable) {
                    loopHandler.sendEmptyMessageDelayed(MSG_LOOP, changeDelay);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log(this, "onDetachedFromWindow");
        // Stops the timer and unhooks the lifecycle observer, so neither acts on a detached pager.
        loopHandler.removeMessages(MSG_LOOP);
        if (activity != null && lifeCycleObserver != null) {
            activity.getLifecycle().removeObserver(lifeCycleObserver);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log(this, "onAttachedToWindow");
        loopHandler.removeMessages(MSG_LOOP);
        // Schedules a tick whatever the page count; the handler drops it without reposting when
        // realCount is 0 or less.
        loopHandler.sendEmptyMessageDelayed(MSG_LOOP, changeDelay);
        if (activity != null) {
            // Pauses auto-scroll when the activity pauses and resumes it on resume; a new observer
            // is made on each attach, and the latest one is removed on detach.
            lifeCycleObserver = new MyLifeCycleObserver() {

                @Override
                public void onActivityResume() {
                    setAutoScrollEnabled(true);
                }

                @Override
                public void onActivityPause() {
                    setAutoScrollEnabled(false);
                }
            };
            activity.getLifecycle().addObserver(lifeCycleObserver);
        }
    }

    /**
     * Holds the pager weakly so queued messages do not keep a discarded view alive; each handled
     * MSG_LOOP posts the next.
     */
    private static class LoopHandler extends Handler {
        private WeakReference<LoopViewPager> pagerRef;

        public LoopHandler(LoopViewPager pager) {
            pagerRef = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            LoopViewPager pager = pagerRef.get();
            if (null == pager) {
                return;
            }
            switch (msg.what) {
                case MSG_LOOP: {
                    // Returning without reposting ends the loop until something reschedules it.
                    if (pager.realCount <= 0) {
                        return;
                    }
                    if (pager.currentIndex >= pager.realCount) {
                        return;
                    }
                    try {
                        // Wrapping from the last real page to the first scrolls forward into the
                        // trailing padding page rather than back across every page, and the idle
                        // jump then moves to inner 1. With 3 real pages, index 0 while page 2 is
                        // shown scrolls to inner 4, then jumps to inner 1.
                        if (pager.realCount > 1 && pager.currentIndex == 0
                                && pager.getCurrentItem() == pager.realCount - 1) {
                            pager.smoothScrollToInner(pager.loopAdapter.getCount() - 1);
                        } else {
                            // Smooth-scrolls only if the page differs; on the first tick after a
                            // restart, currentIndex 0 matches the shown page, so nothing moves.
                            pager.setCurrentItem(pager.currentIndex);
                        }
                    } catch (Exception e) {
                        Logger.logException(this, e);
                    }

                    // For 3 real pages the sequence is 0, 1, 2, then back to 0.
                    pager.currentIndex++;

                    if (pager.currentIndex < 0 || pager.currentIndex >= pager.realCount) {
                        pager.currentIndex = 0;
                    }
                    removeMessages(MSG_LOOP);
                    sendEmptyMessageDelayed(MSG_LOOP, pager.changeDelay);
                    break;
                }
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        try {
            // Exceptions from ViewPager's hover interception are printed and treated as not
            // intercepted.
            return super.onInterceptHoverEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

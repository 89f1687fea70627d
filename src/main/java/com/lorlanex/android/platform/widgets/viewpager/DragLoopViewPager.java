/*
 * Makes a ViewPager appear endless by pairing it with a LoopPagerAdapter that has one extra page
 * at each end, and by translating between those virtual positions and real ones. An internal
 * listener is installed on the parent. It converts positions and reports them to the caller's
 * listener. When scrolling goes idle on either extra end page, it jumps without animation to the
 * matching real page. The public getCurrentItem and setCurrentItem work in real positions, while
 * the parent keeps virtual ones.
 */
package com.lorlanex.android.platform.widgets.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class DragLoopViewPager extends ViewPager {
    /**
     * Kept here so that getAdapter returns the loop adapter; it must be set before setCurrentItem
     * is called, since it translates the position.
     */
    private LoopPagerAdapter loopAdapter;
    /**
     * The caller's listener; setOnPageChangeListener stores it here instead of replacing the
     * internal one.
     */
    private OnPageChangeListener pageChangeListener;
    private OnPageChangeListener internalPageListener = new OnPageChangeListener() {

        private float lastOffset = -1f;
        // Holds int positions; -1 means nothing has been selected yet, so the first selection gets
        // reported.
        private float lastSelected = -1f;

        @Override
        public void onPageSelected(int position) {
            int realPosition = loopAdapter.toRealPosition(position);
            DragLoopViewPager.this.realPosition = realPosition;
            // A repeat of the same real page, such as landing on an extra end page and then
            // jumping to its real twin, is reported only once.
            if (lastSelected != realPosition) {
                lastSelected = realPosition;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (loopAdapter != null) {
                // Converted first so that the last-real-page check below compares real positions.
                position = loopAdapter.toRealPosition(position);
            }

            lastOffset = positionOffset;
            if (pageChangeListener != null) {
                // From the last real page the next page is real page 0, so offsets are not passed
                // on. Past halfway it reports page 0, otherwise the last page, both with zero
                // offset. Example: with 3 real pages, position 2 at offset 0.7 reports (0, 0, 0).
                if (position != (loopAdapter.getRealCount() - 1)) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                } else {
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
                int position = DragLoopViewPager.super.getCurrentItem();
                int realPosition = loopAdapter.toRealPosition(position);
                // Virtual 0 shows the last real page and virtual getCount()-1 shows real page 0.
                // Example: with 3 real pages (5 virtual), idle at virtual 4 gives real 0 and lands
                // on virtual 1.
                if (state == ViewPager.SCROLL_STATE_IDLE && (position == 0 || position == loopAdapter.getCount() - 1)) {
                    // This goes through the overridden setCurrentItem, which adds 1 to the real
                    // position.
                    setCurrentItem(realPosition, false);
                }
            }
            switch (state) {
                case SCROLL_STATE_DRAGGING:
                    isDragging = true;
                    break;
                case SCROLL_STATE_IDLE:
                    if (isDragging) {
                        isDragging = false;
                    }
                    break;
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    private int realPosition = 0;

    private int realCount = 0;

    /**
     * True from the start of a drag until scrolling goes idle.
     */
    private boolean isDragging = false;

    /**
     * Resets the real position and count whenever the adapter reports a change.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            updateCounts();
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

        // Any other adapter type, null included, is rejected; by then the old adapter's observer
        // has already been removed.
        if (!(adapter instanceof LoopPagerAdapter)) {
            throw new IllegalArgumentException("the adapter must be LoopPagerAdapter");
        }

        loopAdapter = (LoopPagerAdapter) adapter;
        super.setAdapter(loopAdapter);
        // Starts on real page 0, which is virtual page 1.
        setCurrentItem(0, false);

        if (loopAdapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }

        updateCounts();
    }

    @Override
    public PagerAdapter getAdapter() {
        return loopAdapter;
    }


    @Override
    public int getCurrentItem() {
        return loopAdapter != null ? loopAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Example: real page 2 becomes virtual page 3.
        super.setCurrentItem(loopAdapter.toVirtualPosition(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Skips the call when already on that real page; otherwise it scrolls smoothly.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public DragLoopViewPager(Context context) {
        this(context, null);
    }

    public DragLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerInternalListener();
    }

    private void registerInternalListener() {
        // Calls the parent directly, because this class's override would only store the listener.
        super.setOnPageChangeListener(internalPageListener);
    }

    private void updateCounts() {
        // Both are reset to 0 each time the adapter is set or changed, and when the adapter has no
        // pages.
        if (loopAdapter != null && loopAdapter.getCount() > 0) {
            realPosition = 0;
            realCount = loopAdapter.getRealCount();
        } else {
            realPosition = 0;
            realCount = 0;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        try {
            // An exception from the parent's hover handling is printed, and the event is treated
            // as not intercepted.
            return super.onInterceptHoverEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}

/*
 * Presents a LoopPagerAdapter's padded page list as an endless loop, while callers see only real
 * page indices. An internal page-change listener, registered on super in init, converts inner
 * positions to real ones. When scrolling stops on a padding page, it jumps silently to the real
 * twin of that page. It then forwards filtered events to the one external listener set through
 * setOnPageChangeListener. setAdapter demands a LoopPagerAdapter, moves the data observer to it
 * and resets to real page 0; getCurrentItem and setCurrentItem translate between real and inner
 * indices through that adapter.
 */
package com.zaltenex.newclass.widget.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yy.android.educommon.log.Logger;

public class DragLoopViewPager extends ViewPager {
    private ViewPager.OnPageChangeListener pageChangeListener;
    private LoopPagerAdapter loopAdapter;
    private OnPageChangeListener innerPageListener = new OnPageChangeListener() {

        private float lastOffset = -1;
        // Last real position passed on, kept as a float, so a repeated selection of the same real
        // page is not forwarded twice; the idle jump from a padding page lands on the same real
        // page and is suppressed here.
        private float lastSelected = -1;

        @Override
        public void onPageSelected(int position) {
            int realPosition = loopAdapter.toRealPosition(position);

            currentRealPosition = realPosition;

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
            if (loopAdapter != null) {
                // Converts to a real index so listeners never see padding indices; inner 0, the
                // padding before the first page, maps to the last real page.
                position = loopAdapter.toRealPosition(position);
            }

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
                int mInnerCurrentItem = DragLoopViewPager.super.getCurrentItem(); // 内部位置
                int mCurrentItem = loopAdapter.toRealPosition(mInnerCurrentItem); // 外部位置

                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Inner 0 and getCount()-1 are padding pages; once scrolling stops on one, the
                    // pager jumps without animation to the real page it mirrors. With 5 inner
                    // pages, idle at inner 4 gives real 0 and a jump to inner 1; idle at inner 0
                    // gives real 2 and a jump to inner 3.
                    if (mInnerCurrentItem == 0 || mInnerCurrentItem == loopAdapter.getCount() - 1) {
                        DragLoopViewPager.this.setCurrentItem(mCurrentItem, false);
                    }
                }
            }

            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:   //没有滚动
                    // In this class the dragging flag only drives logging.
                    if (dragging) {
                        Logger.log(this, "SCROLL_STATE_IDLE send msg");
                        dragging = false;
                    }
                    break;

                case ViewPager.SCROLL_STATE_DRAGGING:  //触摸滚动
                    dragging = true;
                    Logger.log(this, "SCROLL_STATE_DRAGGING");
                    break;

                case ViewPager.SCROLL_STATE_SETTLING:  //滚动结束动画
                    if (dragging) {
                        Logger.log(this, "SCROLL_STATE_SETTLING remove msg");
                    }
                    break;
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };
    private int currentRealPosition = 0;
    private int realCount = 0;
    private boolean dragging = false;
    /**
     * Keeps the cached position and count in step with adapter data changes through
     * updatePositions.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updatePositions();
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

        // A null adapter fails this check too, so past this point loopAdapter is a
        // LoopPagerAdapter.
        if (!(adapter instanceof LoopPagerAdapter)) {
            throw new IllegalArgumentException("the adapter must be LoopPagerAdapter");
        }

        loopAdapter = (LoopPagerAdapter) adapter;
        super.setAdapter(loopAdapter);
        // Goes through the overridden setCurrentItem, so real page 0 becomes inner page 1, the
        // first page after the leading padding.
        setCurrentItem(0, false);

        if (loopAdapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        updatePositions();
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
        // Adds the one leading padding page, so real 2 becomes inner 3.
        super.setCurrentItem(loopAdapter.toInnerPosition(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Compares real indices and smooth-scrolls only when the target differs from the shown
        // page.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Replaces rather than adds: the internal listener stays on super and forwards to this
        // single listener, so a second call drops the first.
        pageChangeListener = listener;
    }

    public DragLoopViewPager(Context context) {
        this(context, null);
    }

    public DragLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The overridden setOnPageChangeListener never replaces this registration, so the internal
        // listener keeps receiving ViewPager's events.
        super.setOnPageChangeListener(innerPageListener);
    }

    private void updatePositions() {
        // Resets the stored real position to 0 and caches the real page count, or 0 when there are
        // no pages.
        if (loopAdapter != null && loopAdapter.getCount() > 0) {
            currentRealPosition = 0;
            realCount = loopAdapter.getRealCount();
        } else {
            currentRealPosition = 0;
            realCount = 0;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log(this, "onDetachedFromWindow");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log(this, "onAttachedToWindow");
    }


    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // Exceptions from ViewPager's hover interception are printed and treated as not
        // intercepted.
        try {
            return super.onInterceptHoverEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Hosts a centered ViewPager narrower than this frame and turns clipping off so neighboring pages
 * show at the sides. Touches that no child consumes, mostly on the side strips, are shifted into
 * the pager's coordinates and passed to it. Every touch is also fed to a tap detector, which works
 * out which page was hit, scrolls to it, and notifies the PageItemClickListener. The pager comes
 * from the inflated layout or is created by getViewPager.
 */
package com.zaltenex.newclass.widget.coverflow;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * 画廊式 ViewPager 的外层：ViewPager 比容器窄并居中，两侧露出相邻页；
 * 容器不裁剪子 View，容器上的触摸都转给 ViewPager，点击某页时回调 PageItemClickListener。
 */
public class PagerContainer extends FrameLayout {

    private ViewPager pager;
    private PageItemClickListener pageItemClickListener;
    private final GestureDetector tapDetector;

    public PagerContainer(Context context) {
        this(context, null);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both this frame and the pager turn clipping off, so pages outside the pager's own bounds
        // are still drawn.
        setClipChildren(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                dispatchItemClick(e);
                // The return value is ignored here, because dispatchTouchEvent always continues to
                // normal dispatch after feeding the detector.
                return false;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first ViewPager child is used; a later call to getViewPager returns it instead
        // of creating one.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewPager) {
                pager = (ViewPager) getChildAt(i);
                pager.setClipChildren(false);
                break;
            }
        }
    }

    public ViewPager getViewPager() {
        if (pager == null) {
            pager = new ViewPager(getContext());
            pager.setId(View.generateViewId());
            pager.setClipChildren(false);
            // A pager created here is 60% of the screen width and centered, leaving about 20%
            // visible on each side for neighbors.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
            addView(pager, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return pager;
    }

    public void setPageItemClickListener(PageItemClickListener listener) {
        this.pageItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the detector before any child, so taps on the pager itself are also
        // detected.
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pager == null) {
            return super.onTouchEvent(ev);
        }
        // 把容器坐标换成 ViewPager 坐标，两侧露出部分也能拖动
        MotionEvent event = MotionEvent.obtain(ev);
        // The copy keeps the original event unchanged for the caller; recycle releases the copy
        // once the pager has finished with it.
        event.offsetLocation(-pager.getLeft(), -pager.getTop());
        boolean handled = pager.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    private void dispatchItemClick(MotionEvent e) {
        if (pageItemClickListener == null || pager == null || pager.getAdapter() == null) {
            return;
        }
        int pageWidth = pager.getWidth() + pager.getPageMargin();
        if (pageWidth <= 0) {
            return;
        }
        float x = e.getX() - pager.getLeft();
        // With the pager's left at 100, width 400 and margin 20, a tap at x 60 gives floor(-40 /
        // 420) = -1, the previous page. A tap at x 550 gives floor(450 / 420) = 1, the next page.
        int offset = (int) Math.floor(x / pageWidth);
        int position = pager.getCurrentItem() + offset;
        // Taps beyond the first or last page, such as the strip left of page 0, are dropped.
        if (position < 0 || position >= pager.getAdapter().getCount()) {
            return;
        }
        if (offset != 0) {
            pager.setCurrentItem(position);
        }
        View clicked = findPageView(e);
        // If no child's rectangle contains the tap, the pager itself is passed as the view.
        pageItemClickListener.onItemClick(clicked != null ? clicked : pager, position);
    }

    private View findPageView(MotionEvent e) {
        Rect rect = new Rect();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            child.getHitRect(rect);
            // Each hit rectangle is in the pager's scrolled content space; adding the pager's
            // position and subtracting its scrollX moves it into this frame's coordinates, where
            // the event was reported.
            rect.offset(pager.getLeft() - pager.getScrollX(), pager.getTop());
            if (rect.contains((int) e.getX(), (int) e.getY())) {
                return child;
            }
        }
        return null;
    }
}

/*
 * Draws one dot per page in a centred row: the current page's dot is opaque white and the others
 * are half-transparent white. setViewPager makes this view the pager's page-change listener and
 * reads the current item; onPageSelected then moves the highlight and redraws. With a
 * LoopPagerAdapter the dot count is its real count rather than getCount.
 */
package com.zaltenex.newclass.widget.viewpager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltenex.newclass.widget.viewpager.LoopPagerAdapter;

/** A row of dots under a pager, the current page's dot filled. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Shared with subclasses, which reset its colour for each shape they draw.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3dp converted to pixels with the display density.
     */
    private final float radius;
    protected ViewPager viewPager;
    /**
     * The index compared against each dot or bar while drawing; subclasses also update it.
     */
    protected int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        // setOnPageChangeListener replaces any listener the pager had through that same method.
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    protected int getPageCount() {
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter == null) {
            return 0;
        }
        // A looping adapter reports more positions than it has real pages, so its real count is
        // asked for instead.
        return adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getRealCount() : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height wanted is one dot's diameter plus the vertical padding; the width comes from
        // the parent's spec.
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // With zero pages or a single page, nothing is drawn.
        if (count <= 1) {
            return;
        }
        // Centres are three radii apart, which leaves a gap of one radius between neighbouring
        // dots.
        float gap = radius * 3;
        // For example, a width of 300 with 5 dots and a gap of 9 puts the first centre at (300 -
        // 36) / 2 = 132 and the last at 168.
        float left = (getWidth() - (count - 1) * gap) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(left + i * gap, y, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

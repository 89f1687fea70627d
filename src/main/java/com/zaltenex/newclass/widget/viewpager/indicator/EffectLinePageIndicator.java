/*
 * Draws one thin bar per page. Each bar widens by up to one extra lineWidth as the scroll position
 * approaches it, so during a swipe the extra width slides from one bar to the next. onPageScrolled
 * feeds currentPage and pageOffset and redraws. onPageSelected clears the offset and then lets the
 * parent set the page and redraw.
 */
package com.zaltenex.newclass.widget.viewpager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * A row of short lines under a pager; the current page's line is wider and follows the scroll. A
 * CirclePageIndicator by type, as the channel list casts the shared banner row's indicator to that.
 */
public class EffectLinePageIndicator extends CirclePageIndicator {

    /**
     * Base bar width of 8dp; lineHeight is 2dp, both in pixels.
     */
    private final float lineWidth;
    private final float lineHeight;
    /**
     * The swipe fraction, 0 to 1, from the page in currentPage toward the next page, as reported
     * by onPageScrolled.
     */
    private float pageOffset;

    public EffectLinePageIndicator(Context context) {
        this(context, null);
    }

    public EffectLinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        lineWidth = 8 * density;
        lineHeight = 2 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        if (count <= 1) {
            return;
        }
        float gap = lineWidth / 2;
        // The extra width over all bars adds up to one lineWidth when the position falls between
        // two bars, so the row is sized as the base bars plus the gaps plus one more lineWidth.
        float total = count * lineWidth + (count - 1) * gap + lineWidth;
        float left = (getWidth() - total) / 2f;
        float top = (getHeight() - lineHeight) / 2f;
        // For example, page 1 with offset 0.25 gives 1.25.
        float selected = currentPage + pageOffset;
        for (int i = 0; i < count; i++) {
            // At 1.25, bar 1 gets 0.75 of a lineWidth extra, bar 2 gets 0.25, and every other bar
            // gets 0.
            float extra = Math.max(0f, 1f - Math.abs(selected - i)) * lineWidth;
            // Any bar with extra width is drawn white, so two bars are white in the middle of a
            // swipe.
            paint.setColor(extra > 0 ? Color.WHITE : 0x80FFFFFF);
            canvas.drawRect(left, top, left + lineWidth + extra, top + lineHeight, paint);
            // Each bar starts right after the previous bar's actual width plus the gap, so the row
            // stays packed as widths change.
            left += lineWidth + extra + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Positions not below the page count are ignored, which keeps currentPage on a bar that is
        // drawn.
        if (position < getPageCount()) {
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The offset is cleared before the parent redraws, so the chosen bar shows fully widened.
        pageOffset = 0;
        super.onPageSelected(position);
    }
}

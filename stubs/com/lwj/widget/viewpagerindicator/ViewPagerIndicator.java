/*
 * Stand-in for lwj ViewPagerIndicator: a row of dots, one per page, the current page's filled.
 * setViewPager follows a ViewPager's page changes; setCount sets the number of dots (0 draws
 * none).
 */
package com.lwj.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * Attributes go only to View here, so this stub draws fixed white dots of a fixed size and
     * spacing, unlike the library, which reads dot size and colours from XML.
     */
    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    public void setCount(int itemCount) {
        count = Math.max(0, itemCount);
        if (current >= count) {
            current = 0;
        }
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public int getCurrent() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count == 0) {
            return;
        }
        float r = Math.min(getHeight() / 2f, 4 * getResources().getDisplayMetrics().density);
        float step = r * 4;
        float x0 = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x0 + i * step, getHeight() / 2f, r, paint);
        }
    }
}

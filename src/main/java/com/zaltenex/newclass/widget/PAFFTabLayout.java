/*
 * Builds one equal-width TextView tab per adapter page and keeps them in step with a ViewPager
 * through a page change listener: onPageScrolled stores the page and scroll fraction and redraws,
 * while onPageSelected recolours the titles. onDraw slides an underline a third as wide as a tab
 * from the current tab toward the next in proportion to that fraction. setViewPager has to come
 * before any notifyDataSetChanged call, since that reads the pager's adapter.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 与 ViewPager 联动的等宽标签栏：每页一个标题（PagerAdapter.getPageTitle），
 * 选中页标题变色，底部指示条随页面滑动。
 */
public class PAFFTabLayout extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFF19B8F2;

    private ViewPager viewPager;
    private int currentPosition;
    private float positionOffset;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indicatorHeight;
    private final int tabHeight;

    public PAFFTabLayout(Context context) {
        this(context, null);
    }

    public PAFFTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; without this the underline is never painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = 2 * density;
        tabHeight = (int) (44 * density);
        indicatorPaint.setColor(COLOR_SELECTED);
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
                currentPosition = position;
                positionOffset = offset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch each time, so call this again after the page count or
        // titles change; with no adapter the bar stays empty.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the bar.
            addView(tab, new LayoutParams(0, tabHeight, 1));
        }
        // Resyncs with the pager's current page and clears the fraction so the underline starts
        // under the selected tab.
        currentPosition = viewPager.getCurrentItem();
        positionOffset = 0;
        updateSelected(currentPosition);
    }

    private void updateSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == position);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        // Clamped so a stored position past the last tab still picks the last one.
        View current = getChildAt(Math.min(currentPosition, getChildCount() - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // While scrolling, both edges move linearly toward the next tab; e.g. tabs at 0-100 and
        // 100-200 with offset 0.5 give edges 50-150, and the bar drawn is 33.3px wide, centred at
        // 100.
        if (positionOffset > 0 && currentPosition < getChildCount() - 1) {
            View next = getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * positionOffset;
            right += (next.getRight() - right) * positionOffset;
        }
        float width = (right - left) / 3;
        float center = (left + right) / 2;
        canvas.drawRect(center - width / 2, getHeight() - indicatorHeight, center + width / 2, getHeight(), indicatorPaint);
    }
}

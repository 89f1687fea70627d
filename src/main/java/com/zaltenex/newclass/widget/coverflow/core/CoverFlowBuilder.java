/*
 * Collects settings through chained setters and, in build, applies the page margin and installs a
 * page transformer on the ViewPager. The transformer scales each page down by its distance from
 * the center, capped at one page, and shifts side pages toward the center by a fraction of their
 * width. Settings left unset stay 0, which gives no scaling and no shift.
 */
package com.zaltenex.newclass.widget.coverflow.core;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 给 ViewPager 装上画廊效果：当前页原大小，两侧页按 scale 缩小，并按 spaceSize（页宽的比例）
 * 向当前页收拢；pagerMargin 是页间距（像素）。
 */
public class CoverFlowBuilder {

    private ViewPager viewPager;
    private float scale;
    private int pagerMargin;
    private float spaceSize;

    public CoverFlowBuilder withViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        return this;
    }

    public CoverFlowBuilder scale(float scale) {
        this.scale = scale;
        return this;
    }

    public CoverFlowBuilder pagerMargin(int pagerMargin) {
        this.pagerMargin = pagerMargin;
        return this;
    }

    public CoverFlowBuilder spaceSize(float spaceSize) {
        this.spaceSize = spaceSize;
        return this;
    }

    public void build() {
        if (viewPager == null) {
            throw new IllegalArgumentException("withViewPager must be called before build");
        }
        viewPager.setPageMargin(pagerMargin);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Pages two or more positions away are treated like immediate neighbors, so they
                // stay at the same size and shift.
                float offset = Math.min(1f, Math.abs(position));
                // With scale 0.3, the current page stays at 1, a neighbor shrinks to 0.7, and a
                // page halfway across is at 0.85.
                float pageScale = 1f - scale * offset;
                page.setScaleX(pageScale);
                page.setScaleY(pageScale);
                float shift = spaceSize * page.getWidth() * Math.max(-1f, Math.min(1f, position));
                // With spaceSize 0.2 and a 500 px page at position 1, the shift is 100 px, and the
                // negative sign moves the page 100 px left toward the center.
                page.setTranslationX(-shift);
            }
        });
    }
}

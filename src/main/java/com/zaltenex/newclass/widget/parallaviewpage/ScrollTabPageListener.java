/*
 * Keeps each tab page of a ViewPager aligned with a shared header view. During a drag and on each
 * page selection, it looks up the page's ScrollTabHolder in the adapter's registry. It then calls
 * adjustScroll with two values: the header's visible height (height plus translationY, e.g. 300 +
 * -120 = 180) and the header's full height. The page count is read from the adapter once, when the
 * listener is built.
 */
package com.zaltenex.newclass.widget.parallaviewpage;

import android.view.View;

import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * 基类主要用于处理子页面滑动后的事件
 *
 */
public class ScrollTabPageListener implements ViewPager.OnPageChangeListener {

    protected ViewPager viewPager;
    protected TabHolderPagerAdapter adapter;
    protected View headerView;
    protected int pageCount;

    public ScrollTabPageListener(ViewPager viewPager, TabHolderPagerAdapter adapter,View headerView) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        pageCount = adapter.getCount();
        this.headerView = headerView;
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        int current = viewPager.getCurrentItem();
        if (positionOffsetPixels > 0) {
            ScrollTabHolder currentHolder;
            // While dragging, pages position and position + 1 are both on screen, and the one that
            // is not the current item is the incoming page: with current 2 dragged toward 1,
            // position is 1, so page 1 is adjusted.
            if (position < current) {
                currentHolder = adapter.getScrollTabHolders().get(position);
            } else {
                currentHolder = adapter.getScrollTabHolders().get(position + 1);
            }
            currentHolder.adjustScroll((int) (headerView.getHeight() + headerView.getTranslationY()), headerView.getHeight());
        }
    }

    @Override
    public void onPageSelected(int position) {
        SparseArrayCompat<ScrollTabHolder> holders = adapter.getScrollTabHolders();
        // 所有页面都已创建时才调整
        if (holders != null && holders.size() == pageCount) {
            ScrollTabHolder currentHolder = holders.get(position);

            currentHolder.adjustScroll((int) (headerView.getHeight() + headerView.getTranslationY()), headerView.getHeight());
        }
    }

}

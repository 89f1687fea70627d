/*
 * A FragmentStatePagerAdapter that records each page fragment it instantiates in a registry keyed
 * by position, which ScrollTabPageListener reads to adjust pages. The page count is fixed by the
 * constructor.
 */
package com.zaltenex.newclass.widget.parallaviewpage;

import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class TabHolderPagerAdapter extends FragmentStatePagerAdapter {

    private SparseArrayCompat<ScrollTabHolder> scrollTabHolders;
    private int count;

    public TabHolderPagerAdapter(FragmentManager fm, int countTabs) {
        super(fm);
        scrollTabHolders = new SparseArrayCompat<>();
        this.count = countTabs;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);

        // The cast requires every page fragment to implement ScrollTabHolder, and a re-created
        // page replaces the entry at its position.
        scrollTabHolders.put(position, (ScrollTabHolder) obj);
        return obj;
    }

    @Override
    public int getCount() {
        return count;
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return scrollTabHolders;
    }

    //数据更新时让 ViewPager 重建所有页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

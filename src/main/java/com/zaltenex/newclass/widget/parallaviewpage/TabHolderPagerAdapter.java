package com.zaltenex.newclass.widget.parallaviewpage;

import android.view.ViewGroup;

import androidx.a.h;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.o;

public abstract class TabHolderPagerAdapter extends o {

    private h<ScrollTabHolder> scrollTabHolders;
    /**
     * Set once in the constructor; getCount always returns it, whatever pages exist.
     */
    private int count;

    public TabHolderPagerAdapter(FragmentManager fm, int countTabs) {
        super(fm);
        scrollTabHolders = new h<>();
        this.count = countTabs;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);

        // Every page fragment must implement ScrollTabHolder, or this cast throws
        // ClassCastException.
        scrollTabHolders.b(position, (ScrollTabHolder) obj);
        return obj;
    }

    @Override
    public int getCount() {
        return count;
    }

    public h<ScrollTabHolder> getScrollTabHolders() {
        return scrollTabHolders;
    }

    //数据更新时让 ViewPager 重建所有页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

/*
 * Maps between virtual pager positions and real item positions for an item list that holds one
 * extra page before the first real page and one after the last.
 */
package com.lorlanex.android.platform.widgets.viewpager;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class LoopPagerAdapter<T> extends PagerAdapter {

    private List<T> items = new ArrayList<>();

    /**
     * Example: with 5 virtual pages realCount is 3; position 0 gives -1 % 3 = -1, plus 3 = 2, and
     * position 4 gives 0.
     */
    public int toRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }
        int realPosition = (position - 1) % realCount;
        if (realPosition < 0)
            realPosition += realCount;
        return realPosition;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public int getRealCount() {
        // Two of the virtual pages are the extra end pages.
        return getCount() - 2;
    }

    public int toVirtualPosition(int position) {
        return position + 1;
    }

}

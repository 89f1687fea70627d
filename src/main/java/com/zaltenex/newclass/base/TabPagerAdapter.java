/*
 * Pager adapter that serves fragments and tab titles from a list of TabPageItem, counting pages by
 * the list size.
 */
package com.zaltenex.newclass.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private List<TabPageItem> fragmentItems;
    public TabPagerAdapter(FragmentManager fm, List<TabPageItem> fragmentItems) {
        super(fm);
        this.fragmentItems = fragmentItems;
    }

    @Override
    public Fragment getItem(int position) {
        // With a null or empty list this returns null; a position past the end throws from
        // List.get.
        if (fragmentItems != null && fragmentItems.size() > 0) {
            // Returns the fragment instance stored in the item, the same one on each call.
            return fragmentItems.get(position).getFragment();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Stays an empty string when the list is null or empty or the item is null; a null title
        // from the item passes through.
        String title = "";
        if (fragmentItems != null && fragmentItems.size() > 0) {
            TabPageItem item = fragmentItems.get(position);
            if (item != null) {
                title = item.getTitle();
            }
        }
        return title;
    }
    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragmentItems != null ? fragmentItems.size() : 0;
    }
}

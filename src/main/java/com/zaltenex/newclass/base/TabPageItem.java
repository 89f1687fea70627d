/*
 * Pairs a pager page's fragment with its tab title, as supplied by CommonViewpagerActivity
 * subclasses and read by TabPagerAdapter.
 */
package com.zaltenex.newclass.base;

import androidx.fragment.app.Fragment;

public class TabPageItem {
    String title;
    Fragment fragment;

    public TabPageItem(Fragment fragment , String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }
}

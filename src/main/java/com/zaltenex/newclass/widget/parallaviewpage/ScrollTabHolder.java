/*
 * Contract for tab pages under one shared header: each page accepts scroll adjustments and takes
 * its page index with ScrollView or list scroll events.
 */
package com.zaltenex.newclass.widget.parallaviewpage;

import android.widget.AbsListView;
import android.widget.ScrollView;

public interface ScrollTabHolder {

    void adjustScroll(int scrollHeight, int scrollY);

    void onScrollViewScroll(ScrollView view, int x, int y, int oldx, int oldy, int pagePosition);

    void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
}

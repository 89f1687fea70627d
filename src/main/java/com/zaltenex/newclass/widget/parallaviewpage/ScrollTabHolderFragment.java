/*
 * Base page fragment that hands its list's scroll to a shared ScrollTabHolder. By default that
 * holder is the host activity, when the activity implements the interface.
 */
package com.zaltenex.newclass.widget.parallaviewpage;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

/**
 * 共用一个可视差头部的 ViewPager 页面基类：把自己列表的滚动报告给 scrollTabHolder
 * （默认是实现了 ScrollTabHolder 的宿主 Activity），由它移动头部。
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    protected ScrollTabHolder scrollTabHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A holder set through setScrollTabHolder before attach is kept; the host activity is only
        // a fallback.
        if (scrollTabHolder == null && context instanceof ScrollTabHolder) {
            scrollTabHolder = (ScrollTabHolder) context;
        }
    }

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    /**
     * Both scroll callbacks do nothing here; subclasses override the one for their scrolling view.
     */
    @Override
    public void onScrollViewScroll(ScrollView view, int x, int y, int oldx, int oldy, int pagePosition) {
    }

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }
}

/*
 * Stand-in for SmartRefreshLayout 1.x RefreshLayout: the calls the app makes on a refresh layout
 * handed to its listeners and footers.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    RefreshLayout finishLoadMore();
}

/*
 * Decides, on every scroll of the inner list, whether the pull-to-refresh gesture should be live
 * and whether to start loading the next page. It reads the first and last visible positions from
 * grid, linear or staggered layout managers and enables swiping only when the top item is fully in
 * view. It calls startLoadMore on the owning view once the final item shows while scrolling
 * forward.
 */
package com.lorlanex.android.platform.widgets.pullrefreshlist;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ScrollLoadMoreListener extends RecyclerView.OnScrollListener {

    private PullLoadMoreRecyclerView pullLoadMoreView;
    private boolean preloadAllowed = false;

    public ScrollLoadMoreListener(PullLoadMoreRecyclerView pullLoadMoreView) {
        this.pullLoadMoreView = pullLoadMoreView;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // These stay 0 for any other layout manager, which then counts as being at the top.
        int lastVisibleItem = 0;
        int topVisibleItem = 0;
        int totalItemCount = 0;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        totalItemCount = layoutManager.getItemCount();
        // GridLayoutManager is checked before LinearLayoutManager because it extends it.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            topVisibleItem = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItem = gridLayoutManager.findLastCompletelyVisibleItemPosition();
            // -1 means no item is fully visible, for example when a single item is taller than the
            // list; the partly visible last position is used instead.
            if (lastVisibleItem == -1) {
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            topVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            if (lastVisibleItem == -1) {
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // One slot per span; each span reports its own last position, and the largest of them
            // is the list's last shown item.
            int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
            lastVisibleItem = findMax(lastPositions);

            // Reuses the array for first positions and takes span 0's value; unlike the other
            // branches, these count partly visible items.
            topVisibleItem = staggeredGridLayoutManager.findFirstVisibleItemPositions(lastPositions)[0];
        }

        // 列表位于顶部时才允许下拉刷新（-1: 没有Item）
        if (topVisibleItem == 0 || topVisibleItem == -1) {
            if(pullLoadMoreView.getPullRefreshEnable()){
                pullLoadMoreView.setSwipeRefreshEnable(true);
            }
        } else {
            pullLoadMoreView.setSwipeRefreshEnable(false);
        }

        // Loads only while scrolling forward (dx or dy positive), with nothing loading and more
        // data available, and when the last position is the final item. Example: with 20 items,
        // lastVisibleItem 19 triggers a load.
        if (pullLoadMoreView.getPushRefreshEnable() && !pullLoadMoreView.isRefreshing() && pullLoadMoreView
                .hasMore() && !pullLoadMoreView.isLoadMore() && (dx > 0 || dy > 0) &&
                (preloadAllowed && (lastVisibleItem == (totalItemCount - 4)) || lastVisibleItem == (totalItemCount - 1))) {
            // Set before startLoadMore so that later scroll events in the same fling don't start a
            // second load.
            pullLoadMoreView.setIsLoadMore(true);
            pullLoadMoreView.startLoadMore();
        }
    }

    /**
     * Expects at least one span; returns the largest position reported.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}

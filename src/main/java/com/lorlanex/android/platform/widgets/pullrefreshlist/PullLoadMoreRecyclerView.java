/*
 * Wraps an inflated RecyclerView in a SwipeRefreshLayout so that one listener gets both
 * pull-to-refresh and scroll-to-end load-more callbacks. ScrollLoadMoreListener sees each scroll
 * of the list. It turns the swipe gesture on only at the list top, and it calls startLoadMore once
 * the last item shows. startLoadMore slides a footer in and calls onLoadMore. The caller must end
 * either kind of load with finishLoadMore, which clears both the refreshing and isLoadMore flags
 * and slides the footer away. Until then, TouchBlockListener keeps the list from taking touches.
 */
package com.lorlanex.android.platform.widgets.pullrefreshlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlanex.android.platform.R;

/**
 * 可以下拉刷新上拉加载更多的 RecyclerView，带默认的Footer View。
 */

public class PullLoadMoreRecyclerView extends SwipeRefreshLayout {

    /**
     * Inflated from pull_loadmore_layout in initView; every list setter below delegates to it.
     */
    private RecyclerView recyclerView;

    /**
     * Receives both onRefresh and onLoadMore. While it is null, a pull is cancelled at once and
     * startLoadMore does nothing.
     */
    private PullLoadMoreListener loadMoreListener;
    private Context context;

    /**
     * The caller sets this false when no further pages exist; then neither the scroll listener nor
     * startLoadMore starts a load.
     */
    private boolean hasMore = true;
    /**
     * Set when a pull refresh starts and cleared by finishLoadMore or setRefresh(false). While it
     * is set, further pulls are ignored and list touches are swallowed.
     */
    private boolean refreshing = false;
    /**
     * Set true by the scroll listener just before startLoadMore, and cleared only by
     * finishLoadMore or setIsLoadMore; while it is true, no new load-more starts.
     */
    private boolean isLoadMore = false;
    /**
     * The caller's choice for pull-to-refresh; the scroll listener turns the swipe gesture back on
     * at the list top only when this is true.
     */
    private boolean pullRefreshEnable = true;
    /**
     * When false, reaching the end of the list never starts a load.
     */
    private boolean pushRefreshEnable = true;
    private boolean preloadData = false;

    private View footerView;
    private RelativeLayout footerLayout;
    private TextView footerText;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

        // Reads the optional swipeRefreshColor attribute; 0 is treated as unset and keeps the
        // default spinner colours.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.PullLoadMoreRecyclerView);
        int swipeRefreshColorResId = attributes.getColor(R.styleable.PullLoadMoreRecyclerView_swipeRefreshColor, 0);
        if (swipeRefreshColorResId != 0) {
            setColorSchemeColors(swipeRefreshColorResId);
        }
        // The TypedArray must be recycled once it has been read.
        attributes.recycle();
    }

    public void setPreloadData(boolean preloadData) {
        this.preloadData = preloadData;
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent because it is added below as this layout's child, which the
        // swipe gesture acts on.
        View view = layoutInflater.inflate(R.layout.pull_loadmore_layout, null);

        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts a refresh only when a listener is set, pulling is enabled and no
                // refresh is running; otherwise the spinner is hidden at once so it doesn't spin
                // with no work behind it.
                if (loadMoreListener != null && pullRefreshEnable && !refreshing) {
                    // Set before the callback so that a second pull during the request is
                    // rejected.
                    refreshing = true;
                    loadMoreListener.onRefresh();
                } else {
                    setRefreshing(false);
                }
            }
        });

        recyclerView = view.findViewById(R.id.inner_recycler_view);
        recyclerView.setVerticalScrollBarEnabled(true);
        // Tells RecyclerView that adapter changes don't alter its own size, so it can skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The scroll listener holds this view and drives both the swipe enable state and the
        // load-more trigger.
        recyclerView.addOnScrollListener(new ScrollLoadMoreListener(this));
        recyclerView.setOnTouchListener(new TouchBlockListener());

        // The footer starts hidden; startLoadMore makes it visible when its slide-in animation
        // starts.
        footerView = view.findViewById(R.id.footerView);
        footerLayout = view.findViewById(R.id.loadMoreLayout);
        footerText = view.findViewById(R.id.loadMoreText);

        footerView.setVisibility(GONE);
        addView(view);
    }

    /**
     * A layout manager must be set through one of these three methods before the list scrolls,
     * since ScrollLoadMoreListener calls getItemCount on it for every scroll event.
     */
    public void setLinearLayout() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    public void setGridLayout(int spanCount) {
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setStaggeredGridLayout(int spanCount) {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }


    /**
     * A null adapter is ignored, so the current adapter stays.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Stores the flag and also enables or disables the whole layout, which switches the swipe
     * gesture on or off.
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        setSwipeRefreshEnable(enable);
    }

    public boolean getPullRefreshEnable() {
        return pullRefreshEnable;
    }

    /**
     * Switches the gesture without changing pullRefreshEnable; the scroll listener calls this as
     * the list leaves or returns to its top.
     */
    public void setSwipeRefreshEnable(boolean enable) {
        setEnabled(enable);
    }


    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Sets only the local flag; it neither shows nor hides the spinner.
     */
    public void setRefresh(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean getPushRefreshEnable() {
        return pushRefreshEnable;
    }

    public void setPushRefreshEnable(boolean enable) {
        this.pushRefreshEnable = enable;
    }

    public RelativeLayout getFooterViewLayout() {
        return footerLayout;
    }

    /**
     * Takes a colour resource id and resolves it through ContextCompat; setFooterViewTextColor
     * does the same.
     */
    public void setFooterViewBackgroundColor(int resId) {
        footerLayout.setBackgroundColor(ContextCompat.getColor(context, resId));
    }

    public void setFooterViewText(CharSequence text) {
        footerText.setText(text);
    }

    public void setFooterViewText(int resId) {
        footerText.setText(resId);
    }

    public void setFooterViewTextColor(int resId) {
        footerText.setTextColor(ContextCompat.getColor(context, resId));
    }

    /**
     * Calls onRefresh directly, bypassing the pullRefreshEnable and refreshing checks, and it
     * doesn't set the refreshing flag.
     */
    public void notifyRefresh() {
        if (loadMoreListener != null) {
            loadMoreListener.onRefresh();
        }
    }

    /**
     * The scroll listener sets isLoadMore before calling this, but a direct call leaves isLoadMore
     * unchanged.
     */
    public void startLoadMore() {
        if (loadMoreListener != null && hasMore) {
            // Animates the footer back to translationY 0 over 300 ms, undoing the offset that
            // finishLoadMore applied.
            footerView.animate()
                    .translationY(0)
                    .setDuration(300)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            footerView.setVisibility(VISIBLE);
                        }
                    }).start();
            invalidate();
            // The callback fires right away, while the footer animation is still running.
            loadMoreListener.onLoadMore();
        }
    }


    /**
     * Clears the refreshing flag. The footer is moved down by its current height; its
     * visibility is not changed here.
     */
    public void finishLoadMore() {
        // Hiding the swipe spinner here as well lets one call end either a pull refresh or a
        // load-more.
        setRefreshing(false);
        refreshing = false;
        isLoadMore = false;

        // Example: a 48 px footer slides from translationY 0 to 48, below its rest position.
        footerView.animate()
                .translationY(footerView.getHeight())
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * onRefresh comes from a pull or from notifyRefresh, and onLoadMore comes from startLoadMore;
     * each load should end with finishLoadMore.
     */
    public interface PullLoadMoreListener {
        void onRefresh();
        void onLoadMore();
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Returns this view itself, since it already is the SwipeRefreshLayout.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return this;
    }

    /**
     * Returning true consumes the touch, so the RecyclerView's own touch handling doesn't run
     * while a refresh or load-more is in progress.
     */
    public class TouchBlockListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return (refreshing || isLoadMore);
        }
    }
}

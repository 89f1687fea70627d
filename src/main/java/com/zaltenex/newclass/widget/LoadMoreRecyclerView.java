/*
 * Adds a load-more callback to a vertical list. A scroll listener fires OnLoadMoreListener once
 * the last adapter item becomes visible, and an atomic flag blocks further calls until
 * resetLoading is called. Callers set the listener, load the next page when it is called, then
 * call resetLoading so that the next time the list reaches its end the callback can fire again.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoadMoreRecyclerView extends RecyclerView {
    private OnLoadMoreListener listener;
    /**
     * True from the moment onLoadMore fires until resetLoading is called; getAndSet checks and
     * claims in one step, so repeated onScrolled calls at the end produce a single callback.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A layout manager set later replaces this one; the end check works only for
        // LinearLayoutManager and its subclasses.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int count = recyclerView.getChildCount();
                LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int totalItemCount = layoutManager.getItemCount();
                    int lasPos = linearLayoutManager.findFirstVisibleItemPosition();
                    int firstOfLast = linearLayoutManager.findLastVisibleItemPosition();
                    // firstOfLast holds the last visible position, so with 20 items it must be 19.
                    // With no items both sides are -1 (NO_POSITION), so an empty list also
                    // matches.
                    if (firstOfLast == (totalItemCount - 1) ) {
                        if (listener != null && !loading.getAndSet(true)) {
                            listener.onLoadMore(recyclerView);
                        }
                    }
                } else {
                    Log.w("LoadMoreRecyclerView", "Only LinearLayoutManager support load more feather.");
                }
            }
        });
    }
    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        listener = l;
    }

    public interface OnLoadMoreListener {
        void onLoadMore(RecyclerView recyclerView);
    }

    /**
     * Call this after each load finishes, whether it succeeds or fails; otherwise onLoadMore never
     * fires again.
     */
    public void resetLoading() {
        loading.set(false);
    }
}

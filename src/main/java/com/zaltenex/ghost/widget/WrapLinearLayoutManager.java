/*
 * A vertical LinearLayoutManager whose layout pass swallows IndexOutOfBoundsException instead of
 * crashing. When the adapter's data and the RecyclerView's state disagree, that layout pass is
 * abandoned and a warning is logged.
 */
package com.zaltenex.ghost.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 纵向 LinearLayoutManager；数据变化后位置越界时不抛出异常（RecyclerView 的已知问题），而是忽略这次布局。
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

    public WrapLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only this exception type is caught. Any other exception from the layout still
            // propagates.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            android.util.Log.w("WrapLinearLayoutManager", "inconsistency detected", e);
        }
    }
}

/*
 * Lays RecyclerView items in wrapping rows. Each layout pass fetches, adds and measures every
 * item, moving to a new row when the decorated width would pass the right padding. Decoration
 * offsets are part of the decorated sizes, so spacing from an item decoration takes part in
 * wrapping. With auto-measure on, RecyclerView sizes itself from where the children end up.
 */
package com.lorlanex.android.platform.widgets.flowlayout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 的流式布局：从左到右排列，放不下时换行；内容全部排出（不回收、不滚动），
 * 高度随内容。
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scraps the current views so the loop can take them back from the recycler instead of
        // adding duplicates.
        detachAndScrapAttachedViews(recycler);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            // Zero extra used space, so each item is measured against the full width.
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            // The left > padding check keeps an item wider than the row on its own row instead of
            // leaving an empty row before it.
            if (left + w > getPaddingLeft() + available && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            layoutDecorated(view, left, top, left + w, top + h);
            left += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}

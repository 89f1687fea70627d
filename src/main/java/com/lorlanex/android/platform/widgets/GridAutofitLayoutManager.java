/*
 * Grid layout manager that derives its span count from the space between the paddings divided by a
 * fixed column width. Width is used for vertical grids and height for horizontal ones. The count
 * is set on the first layout pass where all sizes are positive, before the base grid layout runs.
 */
package com.lorlanex.android.platform.widgets;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Picks the span count from the available size and the column width.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private boolean needsRecalculation;

    protected GridAutofitLayoutManager(int columnWidth) {
        super(/* context= */ null, /* spanCount= */ 1);
        this.columnWidth = columnWidth;
        needsRecalculation = true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State
            state) {
        int width = getWidth();
        int height = getHeight();
        // The sizes are zero before the first measure, so the calculation waits for a pass with
        // real dimensions and a positive column width.
        if (
                needsRecalculation &&
                        columnWidth > 0 &&
                        width > 0 &&
                        height > 0) {
            // With width 1080, 20 px padding on each side and columnWidth 300, (1080-40)/300 gives
            // 3 spans. Math.max keeps at least one span when a column is wider than the space.
            setSpanCount(Math.max(1, getOrientation() == VERTICAL ?
                    (width - getPaddingRight() - getPaddingLeft()) /
                            columnWidth : (height - getPaddingTop() - getPaddingBottom()) / columnWidth));
            // The flag is never set back to true, so later size changes such as rotation keep the
            // first span count.
            needsRecalculation = false;
        }
        // Span count is updated before the base layout runs.
        super.onLayoutChildren(recycler, state);
    }
}

/*
 * Applies the same inset on all four sides of every item, whatever its position.
 */
package com.lorlanex.android.platform.widgets.flowlayout;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 给每一项四周留出 spacing/2，使相邻两项之间相隔 spacing。
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int half;

    public SpacingItemDecoration(int spacing) {
        // Integer division drops an odd remainder: spacing 9 gives 4 per side, so neighbours end
        // up 8 apart.
        this.half = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}

/*
 * Adds a divider gap below each recommend list item whose view type is not -1, and paints that gap
 * when built with a color. getItemOffsets reserves dividerHeight pixels, and onDraw fills the same
 * strip under each visible child. Both use the same view type test.
 */
package com.zaltenex.newclass.discover.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;

public class DiscoverRecommendItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private Paint paint;
    private int dividerHeight;

    /**
     * This constructor leaves paint null and dividerHeight 0, so items get no gap and onDraw draws
     * nothing.
     */
    public DiscoverRecommendItemDecoration(Context context) {
        divider = context.getResources().getDrawable(R.drawable.discover_list_divider);
    }

    public DiscoverRecommendItemDecoration(Context context, int color, int dividerHeight) {
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(color);
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int viewType = parent.getAdapter().getItemViewType(position);
        if (viewType != -1) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.setEmpty();
        }
    }

    // 判断是否需要分割线
    private boolean hasDividerBelow(View v, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        int index = lp.getViewLayoutPosition();
        // A layout position at or past the state's item count is treated as having no divider, so
        // the adapter is not asked about it.
        if (index >= state.getItemCount()){
            return false;
        }
        int itemViewType = parent.getAdapter().getItemViewType(lp.getViewLayoutPosition());
        return itemViewType != -1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            if (hasDividerBelow(view, parent, state)){
                // The strip starts at the child's bottom edge and matches the child's width,
                // filling the gap reserved in getItemOffsets. For example, with dividerHeight 2, a
                // child ending at y 300 gets a bar from 300 to 302.
                c.drawRect(view.getLeft(), view.getBottom(), view.getRight(), view.getBottom() + dividerHeight, paint);
            }
        }
    }
}

/*
 * Reserves space after each RecyclerView item and paints a divider drawable into it.
 * getItemOffsets and onDraw both take their thickness from size(), so the gap that is reserved and
 * the area that is painted match. onDraw places the drawable just past each visible child's bottom
 * or right edge, including its margin.
 */
package com.lorlanex.android.platform.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 的分隔线。orientation 为 1（纵向列表）时画在每项下方，0 时画在每项右侧；
 * 不给 drawable 时使用系统的 listDivider。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // Reads the theme's listDivider; the drawable is null if the theme defines none, and a
        // null drawable turns the decoration off.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        this.divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
    }

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        this.divider = ContextCompat.getDrawable(context, drawableId);
        this.orientation = orientation;
    }

    /**
     * Divider thickness in pixels: zero without a drawable, else its intrinsic height for a
     * vertical list or its width otherwise, at least 1, so a drawable reporting -1 still gets one
     * pixel.
     */
    private int size() {
        if (divider == null) {
            return 0;
        }
        return orientation == VERTICAL_LIST ? Math.max(divider.getIntrinsicHeight(), 1)
                : Math.max(divider.getIntrinsicWidth(), 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int n = parent.getChildCount();
        // Only attached children are visited, and the last one gets a divider as well.
        for (int i = 0; i < n; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Any orientation other than VERTICAL_LIST is treated as horizontal.
            if (orientation == VERTICAL_LIST) {
                int top = child.getBottom() + lp.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size());
            } else {
                int left = child.getRight() + lp.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + size(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }
}

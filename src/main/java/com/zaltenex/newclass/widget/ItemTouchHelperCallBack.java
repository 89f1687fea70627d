/*
 * A swipe callback for a RecyclerView item touch helper that enables swiping but no dragging. It
 * forwards swipe completion and every child draw offset to a listener. For any horizontal offset,
 * the base drawing is skipped, so the listener must position the row itself.
 */
package com.zaltenex.newclass.widget;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.widget.itemtouchhelper.ItemTouchHelperExtension;

public class ItemTouchHelperCallBack extends ItemTouchHelperExtension.BaseItemTouchCallback {


    public void setListener(ItemTouchHelperListener listener) {
        this.listener = listener;
    }

    /**
     * A public field that can also be set directly; while it is null, swipes and draws are not
     * reported.
     */
    public ItemTouchHelperListener listener;

    /**
     * The first argument, 0, allows no drag direction; only the swipe flags are set.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 仅允许向左滑动
        return makeMovementFlags(0, 16);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // With no listener, a completed swipe has no effect here.
        if (null != listener) {
            listener.onSwipedListener(viewHolder);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The base drawing runs only for a purely vertical offset; any nonzero dX skips it.
        if(dY!=0 && dX==0){
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
        if (null != listener) {
            // Called on every draw pass, whether or not the base drawing ran, so the listener sees
            // each offset during a swipe.
            listener.onChildDrawListener(viewHolder, dX, dY);
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // Accepts any target for any row.
        return true;
    }

    public interface ItemTouchHelperListener{
        void onSwipedListener(RecyclerView.ViewHolder viewHolder);
        void onChildDrawListener(RecyclerView.ViewHolder viewHolder, float dX, float dY);
    }
}

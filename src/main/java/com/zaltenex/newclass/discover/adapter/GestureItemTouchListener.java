/*
 * Turns RecyclerView touches into item tap and long-press callbacks with GestureDetectorCompat.
 * Every intercepted event is fed to the detector, but the listener never claims the stream.
 * GestureCallback finds the child view under the event's coordinates and passes its holder to the
 * abstract handlers. Touches over empty space produce no callback.
 */
package com.zaltenex.newclass.discover.adapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class GestureItemTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;

    public GestureItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The detector needs the RecyclerView's context, and the callback needs the view itself
        // for hit testing.
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureCallback());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false lets children keep receiving events; the detector only observes them.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


    private class GestureCallback extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Uses the release coordinates to find the tapped row.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder h = recyclerView.getChildViewHolder(child);
                onItemClick(h);
            }
            // Reports the tap as consumed to the detector, whether or not a row was hit.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Same hit test as for a tap, done at long-press time.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder h = recyclerView.getChildViewHolder(child);
                onItemLongPress(h);
            }
        }
    }

    /**
     * 处理点击item
     */
    public abstract void onItemClick(RecyclerView.ViewHolder holder);

    /**
     * 处理长按item
     */
    public abstract void onItemLongPress(RecyclerView.ViewHolder holder);
}

/*
 * A CoordinatorLayout behavior that watches vertical nested scrolls and keeps a running total of
 * dy in the current direction. It slides the child down by its own height once the total passes
 * distance, and back to 0 once the total passes -distance. The hidden flag keeps each animation
 * from restarting on every scroll event.
 */
package com.zaltenex.newclass.widget.categorybehavior;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Hides a bottom bar (slides it down) while the content scrolls up by more than the distance, and
 * shows it again when the content scrolls back down.
 */
public class FooterBehavior extends CoordinatorLayout.Behavior<View> {

    private int distance;
    private int scrolled;
    private boolean hidden;

    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Returning true only for vertical scrolls is what makes onNestedPreScroll get called for
        // them.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Resetting on a change of direction means only uninterrupted movement counts. With
        // distance 100 and dy of 30 per event, the bar hides on the fourth event up; after a
        // single event down, the total has restarted at -30.
        if ((dy > 0 && scrolled < 0) || (dy < 0 && scrolled > 0)) {
            scrolled = 0;
        }
        // Nothing is written to consumed, so the scrolling view still receives the whole dy.
        scrolled += dy;
        if (scrolled > distance && !hidden) {
            hidden = true;
            child.animate().translationY(child.getHeight()).setDuration(200).start();
        } else if (scrolled < -distance && hidden) {
            hidden = false;
            child.animate().translationY(0).setDuration(200).start();
        }
    }
}

/*
 * Turns AppBarLayout offset changes into expanded, collapsed or intermediate states and forwards
 * them to one registered listener. The expanded and collapsed callbacks fire only on entering that
 * state. The scrim callbacks fire on every offset change in between, chosen by how far the bar has
 * scrolled.
 */
package com.zaltenex.newclass.discover;

import com.google.android.material.appbar.AppBarLayout;

public class AuthorAppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Fraction of the total scroll range past which the scrim counts as visible. With a 500 px
     * range the cut is 310 px, so an offset of -320 reports visible and -300 reports invisible.
     */
    private float collapseThreshold = 0.62f;

    public enum ExpandState {
        EXPANDED, COLLAPSED, INTERMEDIATE
    }

    /**
     * Starts as EXPANDED, so an initial offset of 0 fires no onExpanded.
     */
    private ExpandState state = ExpandState.EXPANDED;
    ExpandState previousState;
    OnStateChangedListener listener;

    public void setStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public interface OnStateChangedListener {
        void onExpanded();

        void onCollapsed();

        void onIntermediate();

        void onContentScrimVisible();

        void onContentScrimInVisible();
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // With no listener set, the state is not tracked either.
        if (listener == null) {
            return;
        }
        if (i == 0) {
            if (state != ExpandState.EXPANDED) {
                listener.onExpanded();
            }
            previousState = state;
            state = ExpandState.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (state != ExpandState.COLLAPSED) {
                listener.onCollapsed();
            }
            previousState = state;
            state = ExpandState.COLLAPSED;
        } else {
            if (Math.abs(i) > appBarLayout.getTotalScrollRange() * collapseThreshold) {
                listener.onContentScrimVisible();
            } else {
                listener.onContentScrimInVisible();
            }
            // Unlike the scrim calls above, onIntermediate fires once per entry into the middle
            // range.
            if (state != ExpandState.INTERMEDIATE) {
                previousState = state;
                state = ExpandState.INTERMEDIATE;
                listener.onIntermediate();
            }
        }
    }
}

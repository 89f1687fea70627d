/*
 * Classifies each offset reported by an AppBarLayout as expanded (offset 0), collapsed (offset at
 * least the total scroll range) or intermediate. It reports transitions to one listener, using the
 * previous state to tell which end an intermediate movement left. The state starts as
 * intermediate, so the first offset of 0 already fires onExpanded.
 */
package com.zaltenex.newclass.widget.categorybehavior;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns an app bar's offset changes into state changes: fully expanded, fully collapsed, or in
 * between (telling which end it left).
 */
public class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public interface OnStateChangedListener {
        void onExpanded();

        void onCollapsed();

        void onIntermediateFromExpand();

        void onIntermediateFromCollapsed();

        void onIntermediate();
    }

    private enum State {
        EXPANDED, COLLAPSED, INTERMEDIATE
    }

    private State currentState = State.INTERMEDIATE;
    private OnStateChangedListener listener;

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.INTERMEDIATE;
        }
        State previous = currentState;
        // The state is recorded even with no listener, so a listener added later sees transitions
        // measured from the true last state.
        currentState = state;
        if (listener == null) {
            return;
        }
        if (state == State.EXPANDED) {
            if (previous != State.EXPANDED) {
                listener.onExpanded();
            }
        } else if (state == State.COLLAPSED) {
            if (previous != State.COLLAPSED) {
                listener.onCollapsed();
            }
        } else if (previous == State.EXPANDED) {
            listener.onIntermediateFromExpand();
        } else if (previous == State.COLLAPSED) {
            listener.onIntermediateFromCollapsed();
        } else {
            listener.onIntermediate();
        }
    }
}

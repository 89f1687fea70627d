/*
 * Holds one tree row's node state and sizes the row's left indicator to the measured height of its
 * content view. IndicatorState carries the node's hasChildren and expanded flags, and the layout
 * listener copies them onto the indicator.
 */
package com.zaltenex.newclass.widget.tree.atv;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.unnamed.b.atv.model.TreeNode;

public class LiveFirstAtvHolder extends TreeNode.BaseNodeViewHolder<LiveFirstAtvHolder.IndicatorState> {

    private AtvLeftIndicator indicator;
    private View contentView;
    private IndicatorState state;
    private float measuredHeight;

    public LiveFirstAtvHolder(Context context) {
        super(context);
    }

    public static class IndicatorState {
        public boolean hasChildren;
        public boolean expanded;
    }

    /**
     * The measuredHeight == 0 guard means the work runs on the first layout pass that reports a
     * height, and later passes leave the indicator alone. setLineVisibility is called directly
     * from state because updateHeight reads the indicator's fields, which are only assigned after
     * it returns.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(measuredHeight == 0) {
                measuredHeight = contentView.getMeasuredHeight();
                indicator.updateHeight(measuredHeight, state.hasChildren, false);
                indicator.setLineVisibility(state.hasChildren, state.expanded);
                indicator.hasChildren = state.hasChildren;
                indicator.expanded = state.expanded;
            }
        }
    };
}

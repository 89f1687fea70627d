/*
 * Base tree adapter for courses keyed by integer node id, built on a TreeNodeHelper; subclasses
 * fill the courses map and build the row views, while expand and collapse toggles go to an
 * optional ToggleListener.
 */
package com.zaltenex.newclass.widget.tree.adapter;

import android.content.Context;

import com.velrono.data.server.entity.Course;
import com.zaltenex.newclass.widget.tree.treeview.TreeNodeHelper;
import com.zaltenex.newclass.widget.tree.treeview.TreeViewAdapter2;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseCourseTreeViewAdapter extends TreeViewAdapter2<Integer> {
    /**
     * Course data by node id, read by subclasses when they bind rows; it starts empty.
     */
    protected final Map<Integer, Course> courses = new HashMap<>();

    private ToggleListener<Course> toggleListener;

    public void setToggleListener(ToggleListener<Course> toggleListener) {
        this.toggleListener = toggleListener;
    }

    protected BaseCourseTreeViewAdapter(Context context, int defaultLevel) {
        super(context, new TreeNodeHelper<Integer>(), defaultLevel);
    }

    /**
     * Only forwards the node id and new state to the listener; with no listener set, the toggle is
     * not reported.
     */
    @Override
    protected void setNodeExpanded(Integer nodeId, boolean expanded) {
        if (toggleListener != null) {
            toggleListener.onToggle(nodeId, expanded);
        }
    }

    /**
     * Ids are row positions, so a node gets a different id once rows above it expand or collapse.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public static abstract class ToggleListener<Course> {
        public abstract void onToggle(Integer nodeId, boolean expanded);
    }
}

/*
 * Tree adapter for live-course rows keyed by integer node id, with the same branch-end rule as the
 * course adapter; row clicks and node toggles both go to one ItemClickListener that takes no
 * arguments.
 */
package com.zaltenex.newclass.widget.tree.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.data.server.entity.Course;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.tree.treeview.TreeNodeHelper;
import com.zaltenex.newclass.widget.tree.treeview.TreeViewAdapter2;

import java.util.HashMap;
import java.util.Map;

public class LiveTreeViewListAdapter extends TreeViewAdapter2<Integer> {
    /**
     * Course data by node id; it starts empty, and in this class it is only read, in bindView.
     */
    protected final Map<Integer, Course> courses = new HashMap<>();

    private ItemClickListener delegate;

    public LiveTreeViewListAdapter(Context context) {
        super(context, new TreeNodeHelper<Integer>(), 3);
    }

    public void setDelegate(ItemClickListener delegate) {
        this.delegate = delegate;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View bindView(View view, Integer nodeId, int treeLevel,
                            boolean hasChildren, boolean expanded) {
        final Course course = courses.get(nodeId);
        CourseTreeViewListItem item = (CourseTreeViewListItem) view;

        // Unlike the course adapter, a null level on the next course also counts as a branch end;
        // that check comes first so the comparisons with 0 and treeLevel never unbox null. Example
        // at treeLevel 2: a next level of 2 gives false, while null, 0 or 3 give true.
        boolean isLastChild = true;
        if (expanded && hasChildren) {
            isLastChild = false;
        } else if (treeLevel != 0) {
            @SuppressWarnings("ConstantConditions")
            Integer nextId = getStateManager().getNextVisible(nodeId);
            // nextId为空表示列表中最后一项
            // 避免course为空
            if (nextId != null && courses.get(nextId) != null) {
                Integer nextLevel = courses.get(nextId).getLevel();
                isLastChild = (nextLevel == null) || (nextLevel == 0) || (nextLevel > treeLevel);
            }
        }

        item.bind(course, treeLevel, hasChildren, expanded, isLastChild);
        item.setEnabled(true);
        return item;
    }

    @Override
    protected View createView(Context context, ViewGroup parent, int viewType) {
        // The delegate is copied into each new item, so it should be set before rows are created.
        LiveTreeViewListItem item = new LiveTreeViewListItem(context);
        item.setDelegate(delegate);
        return item;
    }


    /**
     * The node id and new state are dropped; the listener only learns that some node was toggled.
     */
    @Override
    protected void setNodeExpanded(Integer nodeId, boolean expanded) {
        if (delegate != null) {
            delegate.onItemClick();
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_treeview_second_view;
    }

    public static abstract class ItemClickListener {
        public abstract void onItemClick();
    }
}

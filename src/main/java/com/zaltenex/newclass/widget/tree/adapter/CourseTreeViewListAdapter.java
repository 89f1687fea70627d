/*
 * Binds course tree rows to CourseTreeViewListItem views, working out for each row whether it ends
 * its branch so the item can draw its connector and dividers.
 */
package com.zaltenex.newclass.widget.tree.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.data.server.entity.Course;
import com.zaltenex.newclass.R;

public class CourseTreeViewListAdapter extends BaseCourseTreeViewAdapter {
    private CourseClickListener delegate;

    public CourseTreeViewListAdapter(Context context) {
        super(context, 3);
    }

    /**
     * The delegate is handed to each item only when the item is created, so it should be set
     * before rows are built; items made earlier keep the old one.
     */
    public void setDelegate(CourseClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    protected View bindView(View view, Integer nodeId, int treeLevel,
                            boolean hasChildren, boolean expanded) {
        final Course course = courses.get(nodeId);
        CourseTreeViewListItem item = (CourseTreeViewListItem) view;

        // A row ends its branch unless shown children follow it or the next visible row is a
        // sibling. Example at treeLevel 1: a next row of level 1 gives false, while level 0 (a new
        // group) or level 2 gives true; a collapsed level 0 row, a last row, or a next id missing
        // from courses all leave it true.
        boolean isLastChild = true;
        if (expanded && hasChildren) {
            isLastChild = false;
        } else if (treeLevel != 0) {
            @SuppressWarnings("ConstantConditions")
            Integer nextId = getStateManager().getNextVisible(nodeId);
            // nextId为空表示列表中最后一项
            // 避免course为空
            if (nextId != null && courses.get(nextId) != null) {
                int nextLevel = courses.get(nextId).getLevel();
                isLastChild = (nextLevel == 0) || (nextLevel > treeLevel);
            }
        }

        item.bind(course, treeLevel, hasChildren, expanded, isLastChild);
        item.setEnabled(true);
        return item;
    }

    @Override
    protected View createView(Context context, ViewGroup parent, int viewType) {
        CourseTreeViewListItem item = new CourseTreeViewListItem(context);
        item.setDelegate(delegate);
        return item;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_treeview_second_view;
    }

    public static abstract class CourseClickListener {
        public abstract void onCourseClick(Course course);
    }
}

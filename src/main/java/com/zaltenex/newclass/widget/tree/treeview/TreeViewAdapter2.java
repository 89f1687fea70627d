/*
 * Adapts a tree held by a TreeStateManager to a ListView. Each list position maps to a visible
 * node id, and the node's level serves as its view type. getView asks subclasses to create or bind
 * row views. handleItemClick toggles a node with children and reports the new state through
 * setNodeExpanded. Data-set observers are registered on the state manager, so its changes refresh
 * the list.
 */
package com.zaltenex.newclass.widget.tree.treeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public abstract class TreeViewAdapter2<ID> extends BaseAdapter implements ListAdapter {

    protected Context context;
    public final TreeStateManager<ID> stateManager;
    /**
     * Number of levels given at construction. Because getItemViewType returns the node level,
     * every level must be below this count.
     */
    private final int viewTypeCount;

    public TreeViewAdapter2(Context context, TreeStateManager<ID> treeStateManager,
                            int numberOfLevels) {
        this.stateManager = treeStateManager;
        this.context = context;
        this.viewTypeCount = numberOfLevels;
    }

    /**
     * Does nothing for nodes without children. Otherwise, the node's current expanded flag picks
     * collapseChildren or expandDirectChildren on the state manager.
     */
    protected void toggleNode(ID nodeId) {
        TreeNodeInfo<ID> info = stateManager.getNodeInfo(nodeId);
        if (info.hasChildren()) {
            if (info.isExpanded()) {
                stateManager.collapseChildren(nodeId);
            } else {
                stateManager.expandDirectChildren(nodeId);
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getCount() {
        return this.stateManager.getVisibleCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns getItemId(position) boxed as a Long, not the node id.
        return getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getNodeInfoAt(position).getLevel();
    }

    protected TreeStateManager<ID> getStateManager() {
        return stateManager;
    }

    /**
     * A position at or past the visible count falls back to the first visible node. Example: with
     * 3 visible nodes, position 5 yields the node at position 0.
     */
    public ID getNodeIdAt(int position) {
        if(position >= stateManager.getVisibleCount())
            return stateManager.getVisibleList().
                    get(0);
        else
            return stateManager.getVisibleList().get(position);
    }

    public TreeNodeInfo<ID> getNodeInfoAt(int position) {
        return stateManager.getNodeInfo(getNodeIdAt(position));
    }

    /**
     * A recycled view is reused only when its id equals getItemLayoutId(), so createView must give
     * its views that id or each call builds a new row. Either way, bindView then fills the row
     * with the node's id, level, child flag and expanded flag.
     */
    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View item;
        TreeNodeInfo<ID> nodeInfo = getNodeInfoAt(i);
        if (view == null || view.getId() != getItemLayoutId()) {
            item = createView(context, viewGroup, nodeInfo.getLevel());
        } else {
            item = view;
        }

        bindView(item, nodeInfo.getId(), nodeInfo.getLevel(), nodeInfo.hasChildren(),
                nodeInfo.isExpanded());
        return item;
    }

    @Override
    public int getViewTypeCount() {
        return this.viewTypeCount;
    }

    /**
     * position counts adapter rows only, and TreeViewList subtracts header rows before calling
     * this. Clicks on nodes without children do nothing here.
     */
    public void handleItemClick(View view, int position) {
        TreeNodeInfo<ID> nodeInfo = getNodeInfoAt(position);
        ID id = nodeInfo.getId();
        if (nodeInfo.hasChildren()) {
            toggleNode(id);
            // Passes the node's expanded state as it stands after the toggle.
            setNodeExpanded(id, stateManager.getNodeInfo(id).isExpanded());
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        stateManager.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        stateManager.unregisterDataSetObserver(observer);
    }

    /**
     * Constructs a default view for the tree nodes.
     *
     * @param context  the adapter's context
     * @param viewGroup the parent view
     * @param level    the level in the tree
     * @return a view
     */
    protected abstract View createView(Context context, ViewGroup viewGroup, int level);

    /**
     * Appends data to the default view for the tree nodes.
     *
     * @return a view
     */
    protected abstract View bindView(View view, ID id, int level, boolean withChildren, boolean expanded);

    /**
     * Called after a clicked node with children has been toggled.
     */
    protected abstract void setNodeExpanded(ID id, boolean expanded);

    /**
     * getView compares this against a recycled view's id to decide whether the view can be reused.
     */
    protected abstract int getItemLayoutId();
}

package com.zaltenex.newclass.widget.tree.treeview;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the tree's structure and which nodes are visible (expanded). A null id means the
 * invisible root above the level-0 nodes.
 */
public interface TreeStateManager<ID> extends Serializable {

    TreeNodeInfo<ID> getNodeInfo(ID id);

    ID getParent(ID id);

    /**
     * Appends a node as the last child of parentId (null: a level-0 node).
     */
    void addChild(ID parentId, ID newChild);

    /**
     * Shows the direct children of the node.
     */
    void expandDirectChildren(ID id);

    /**
     * Hides every descendant of the node; for null every node below level 0.
     */
    void collapseChildren(ID id);

    /**
     * The visible node shown right after id, or null if id is the last one.
     */
    ID getNextVisible(ID id);

    List<ID> getVisibleList();

    int getVisibleCount();

    void clear();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}

/*
 * Keeps the tree as InMemoryTreeNode objects under a hidden sentinel root, with a map from id to
 * node and a visible flag on each node. A node counts as expanded when its first child is visible,
 * because expanding and collapsing always change a sibling set together. Each mutating method ends
 * in internalDataSetChanged, which drops the cached visible list and notifies the observers.
 * getVisibleList rebuilds the list lazily by a depth-first walk over visible nodes. Every
 * interface method is synchronized on the instance.
 */
package com.zaltenex.newclass.widget.tree.treeview;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory TreeStateManager built on InMemoryTreeNode. The visible list is cached and rebuilt
 * after every change, and each change notifies the registered observers (the list adapters).
 */
public class TreeNodeHelper<ID> implements TreeStateManager<ID> {

    /**
     * Holds every added node by id; the null id is never stored and instead maps to topSentinel.
     */
    private final Map<ID, InMemoryTreeNode<ID>> allNodes = new HashMap<ID, InMemoryTreeNode<ID>>();
    /**
     * Level -1 puts the hidden root above the level-0 nodes. It is marked visible so that children
     * added under it come out visible.
     */
    private final InMemoryTreeNode<ID> topSentinel = new InMemoryTreeNode<ID>(null, null, -1, true);
    /**
     * null means the list must be rebuilt. The field is transient because the interface is
     * Serializable, so the cache is not kept across serialization.
     */
    private transient List<ID> visibleListCache = null;
    /**
     * Also transient, so after deserialization this is null; that is why the register, unregister
     * and notify code checks for null.
     */
    private transient Set<DataSetObserver> observers = new LinkedHashSet<DataSetObserver>();

    private InMemoryTreeNode<ID> getNodeFromTreeOrThrow(ID id) {
        if (id == null) {
            // A null id resolves to the sentinel, so root-level calls need no special case.
            return topSentinel;
        }
        InMemoryTreeNode<ID> node = allNodes.get(id);
        if (node == null) {
            throw new IllegalArgumentException("The tree does not contain the node: " + id);
        }
        return node;
    }

    @Override
    public synchronized TreeNodeInfo<ID> getNodeInfo(ID id) {
        InMemoryTreeNode<ID> node = getNodeFromTreeOrThrow(id);
        List<InMemoryTreeNode<ID>> children = node.getChildren();
        // A leaf always reports not expanded. A parent reports expanded only if its first child is
        // visible.
        boolean expanded = !children.isEmpty() && children.get(0).isVisible();
        return new TreeNodeInfo<ID>(id, node.getLevel(), !children.isEmpty(), node.isVisible(), expanded);
    }

    @Override
    public synchronized ID getParent(ID id) {
        return getNodeFromTreeOrThrow(id).getParentId();
    }

    @Override
    public synchronized void addChild(ID parentId, ID newChild) {
        // A duplicate id throws before the parent is looked up or anything changes.
        if (allNodes.containsKey(newChild)) {
            throw new IllegalArgumentException("The node already exists: " + newChild);
        }
        InMemoryTreeNode<ID> parent = getNodeFromTreeOrThrow(parentId);
        // A childless parent counts as expanded, and later children copy the first child's
        // visibility. For example, a new child under a collapsed parent whose children are already
        // hidden stays hidden.
        boolean parentExpanded = parent.getChildCount() == 0 || parent.getChildren().get(0).isVisible();
        boolean visible = parent.isVisible() && parentExpanded;
        // Passing the current child count as the index appends the new node after its siblings.
        InMemoryTreeNode<ID> child = parent.addChild(parent.getChildCount(), newChild, visible);
        allNodes.put(newChild, child);
        internalDataSetChanged();
    }

    @Override
    public synchronized void expandDirectChildren(ID id) {
        InMemoryTreeNode<ID> node = getNodeFromTreeOrThrow(id);
        // Only one level is shown. Deeper nodes keep their flags, and after collapseChildren those
        // flags are all false, so re-expanding reveals just the direct children.
        for (InMemoryTreeNode<ID> child : node.getChildren()) {
            child.setVisible(true);
        }
        internalDataSetChanged();
    }

    @Override
    public synchronized void collapseChildren(ID id) {
        InMemoryTreeNode<ID> node = getNodeFromTreeOrThrow(id);
        // Collapsing the root hides only the levels under the level-0 nodes, so the top level
        // stays in the list.
        if (node == topSentinel) {
            // Level-0 nodes stay visible; everything under them is hidden.
            for (InMemoryTreeNode<ID> child : node.getChildren()) {
                hideDescendants(child);
            }
        } else {
            hideDescendants(node);
        }
        internalDataSetChanged();
    }

    /**
     * Recursion depth equals the height of the subtree below this node.
     */
    private void hideDescendants(InMemoryTreeNode<ID> node) {
        for (InMemoryTreeNode<ID> child : node.getChildren()) {
            child.setVisible(false);
            hideDescendants(child);
        }
    }

    @Override
    public synchronized ID getNextVisible(ID id) {
        List<ID> visible = getVisibleList();
        // indexOf is a linear search. An id that is not visible, or the last visible id, gives
        // null.
        int index = visible.indexOf(id);
        if (index < 0 || index + 1 >= visible.size()) {
            return null;
        }
        return visible.get(index + 1);
    }

    @Override
    public synchronized List<ID> getVisibleList() {
        if (visibleListCache == null) {
            List<ID> list = new ArrayList<ID>(allNodes.size());
            collectVisible(topSentinel, list);
            // Read-only, so callers cannot change the shared cache between rebuilds.
            visibleListCache = Collections.unmodifiableList(list);
        }
        return visibleListCache;
    }

    private void collectVisible(InMemoryTreeNode<ID> node, List<ID> out) {
        for (InMemoryTreeNode<ID> child : node.getChildren()) {
            // A hidden node's whole subtree is skipped, whatever flags its descendants carry.
            if (child.isVisible()) {
                out.add(child.getId());
                collectVisible(child, out);
            }
        }
    }

    @Override
    public synchronized int getVisibleCount() {
        return getVisibleList().size();
    }

    @Override
    public synchronized void clear() {
        allNodes.clear();
        // The sentinel itself stays; only its children are dropped.
        topSentinel.clearChildren();
        internalDataSetChanged();
    }

    @Override
    public synchronized void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            // This recreates the set when it was lost through deserialization.
            observers = new LinkedHashSet<DataSetObserver>();
        }
        observers.add(observer);
    }

    @Override
    public synchronized void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    private void internalDataSetChanged() {
        visibleListCache = null;
        if (observers == null) {
            return;
        }
        // Iterating over a copy lets an observer register or unregister during onChanged without
        // breaking the loop.
        for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
            observer.onChanged();
        }
    }
}

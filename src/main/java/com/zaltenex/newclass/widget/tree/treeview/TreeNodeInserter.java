package com.zaltenex.newclass.widget.tree.treeview;

/**
 * Builds a tree from nodes given in display order with their levels: a node one level deeper
 * than the previous one becomes its child; otherwise it becomes the next child of the nearest
 * earlier node one level above it (level 0: a top node).
 */
public class TreeNodeInserter<ID> {

    private final TreeStateManager<ID> manager;
    private ID lastAddedId = null;
    private int lastLevel = -1;

    public TreeNodeInserter(TreeStateManager<ID> manager) {
        this.manager = manager;
    }

    public synchronized void insert(ID id, int level) {
        if (level > lastLevel + 1) {
            throw new IllegalArgumentException("Level " + level + " follows level " + lastLevel
                    + "; a node can only be one level deeper than the node before it");
        }
        ID parent = lastAddedId;
        for (int l = lastLevel; l >= level; l--) {
            parent = manager.getParent(parent);
        }
        manager.addChild(parent, id);
        lastAddedId = id;
        lastLevel = level;
    }
}

package com.zaltenex.newclass.widget.tree.treeview;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Representation of a node within a tree.
 */
class InMemoryTreeNode<ID> implements Serializable {
    // Id of this node
    private final ID id;
    // Id of the parent node
    private final ID parentId;
    // The level of this node
    private final int level;
    // The children as sub-nodes
    private final List<InMemoryTreeNode<ID>> children = new LinkedList<InMemoryTreeNode<ID>>();
    // Cache of the children ids
    private List<ID> childIdListCache = null;
    // Whether the node is visible
    private boolean visible = true;

    /**
     * Serializing a node needs ID values that are serializable too.
     */
    public InMemoryTreeNode(ID id, ID parentId, int level, boolean visible) {
        this.id = id;
        this.parentId = parentId;
        this.level = level;
        this.visible = visible;
    }

    /**
     * Adds a child to the node
     *
     * @param index the position to insert the child
     * @param id       the id of the child to add.
     * @param expanded whether the new child is visible (always visible when this node's id is null)
     * @return the added node
     */
    public InMemoryTreeNode<ID> addChild(int index, ID id,
                                         boolean expanded) {
        // Only addChild and clearChildren drop the id cache; changes made through getChildren() leave it as it was.
        childIdListCache = null;
        // Children sit one level below this node. Under a node with a null id they are always
        // visible; otherwise the expanded flag decides.
        InMemoryTreeNode<ID> node = new InMemoryTreeNode<ID>(id, (ID)this.getId(),
                this.getLevel() + 1, (getId() == null ? true : expanded));
        // The index must be 0..child count, or LinkedList throws IndexOutOfBoundsException.
        children.add(index, node);
        return node;
    }

    /**
     * Resets node's children
     */
    public void clearChildren() {
        if (children != null) {
            children.clear();
        }
        childIdListCache = null;
    }

    /**
     * Gets the cached list of the children ids
     *
     * @return a list always possibly empty
     */
    public List<ID> getChildIds() {
        List<ID> result;
        // The cache is built once under this node's lock, and every caller gets the same list, so
        // changing it changes the cache.
        synchronized (this) {
            if (childIdListCache == null) {
                childIdListCache = new LinkedList<ID>();
                for (InMemoryTreeNode<ID> child : children) {
                    childIdListCache.add(child.getId());
                }
            }
            result = childIdListCache;
        }
        return result;
    }

    /**
     * Gets a reference to the actual list of children node. WARNING : use with caution.
     *
     * @return the list of children or an empty list if none
     */
    public List<InMemoryTreeNode<ID>> getChildren() {
        return children;
    }

    /**
     * Gets the number of children
     *
     * @return the number of children
     */
    public int getChildCount() {
        return children.size();
    }

    /**
     * Gets the id of the node
     */
    ID getId() {
        return id;
    }

    /**
     * Gets the level
     */
    int getLevel() {
        return level;
    }

    /**
     * Gets parent's id
     */
    ID getParentId() {
        return parentId;
    }

    /**
     * Gets the index for a given search id or -1 if not found
     *
     * @param searchId the search id
     */
    public int indexOfChildId(ID searchId) {
        // Matches by equals; -1 when absent.
        return getChildIds().indexOf(searchId);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        // Includes children, so this walks the whole subtree.
        return "InMemoryTreeNode [id=" + getId() + ", parent=" + getParentId() + ", level="
                + getLevel() + ", visible=" + visible + ", children=" + children
                + ", childIdListCache=" + childIdListCache
                + "]";
    }
}

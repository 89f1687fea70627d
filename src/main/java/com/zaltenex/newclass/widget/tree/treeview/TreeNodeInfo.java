package com.zaltenex.newclass.widget.tree.treeview;

/**
 * Immutable view of a TreeNode state
 *
 */
public class TreeNodeInfo<ID> {

    private final ID id;
    // The level of this node
    private final int level;
    // True when this node has children, false otherwise
    private final boolean hasChildren;
    // Whether the node is visible
    private final boolean visible;
    // True when the node is expanded
    private final boolean expanded;

    /**
     * A snapshot taken when built: values do not follow later expand or collapse, so fetch a new
     * one after changing the tree.
     */
    public TreeNodeInfo(ID id, int level, boolean withChildren, boolean visible, boolean expanded) {
        this.id = id;
        this.level = level;
        this.hasChildren = withChildren;
        this.visible = visible;
        this.expanded = expanded;
    }

    public ID getId() {
        return id;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "TreeNodeInfo [id=" + id + ", level=" + level
                + ", withChildren=" + hasChildren + ", visible=" + visible
                + ", expanded=" + expanded + "]";
    }
}

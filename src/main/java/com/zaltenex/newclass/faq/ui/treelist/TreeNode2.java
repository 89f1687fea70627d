/*
 * One node of a generic tree, holding content, a parent link, a child list and flags for expanded
 * and disabled. Build trees with addChild, because it also sets the child's parent, which isRoot
 * depends on. The tree adapter reads and flips the expanded flag to decide which descendants are
 * visible.
 */
package com.zaltenex.newclass.faq.ui.treelist;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * - 数据
 * - 父节点
 * - 子节点列表
 * - 是否展开
 * - 是否叶子节点
 */

public class TreeNode2<T> implements Cloneable {

    /**
     * 当前数据
     */
    private T content;
    /**
     * 父节点
     */
    private TreeNode2 parent;
    /**
     * 孩子节点
     */
    private List<TreeNode2> children;
    /**
     * 是否展开
     */
    private boolean expanded;
    /**
     * 禁用
     */
    private boolean disabled;
    private int index = -1;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The clone comes from copyNode. It is a new node with the same content and expanded flag,
        // but no parent, no children and disabled false.
        return copyNode();
    }

    public TreeNode2(@NonNull T content) {
        this.content = content;
        this.children = new ArrayList<>();
    }

    public boolean isRoot() {
        return (parent == null);
    }

    public boolean isLeaf() {
        // Children start as an empty list, so a node is a leaf until addChild is called.
        return (children == null || children.isEmpty());
    }

    public T getContent() {
        return content;
    }

    public List<TreeNode2> getChildren() {
        return children;
    }

    /**
     * Returns this node, not the child, so calls can be chained. The same child can be added
     * twice, since nothing checks for duplicates.
     */
    public TreeNode2 addChild(TreeNode2 child) {
        if (children == null) {
            children = new ArrayList<TreeNode2>();
        }
        children.add(child);
        child.setParent(this);
        return this;
    }
    /**
     * 切换展开状态
     */
    public boolean toggleExpand() {
        expanded = !expanded;
        return expanded;
    }
    /**
     * 展开
     */
    public void expand() {
        if (!expanded) {
            expanded = true;
        }
    }
    /**
     * @return true 已展开
     */
    public boolean isExpanded() {
        return expanded;
    }

    public void setParent(TreeNode2 parent) {
        this.parent = parent;
    }

    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public String toString() {
        // Only the parent's content is printed, not the parent node. Printing the child list
        // therefore never climbs back up the tree.
        return "TreeNode{" +
                "content=" + content +
                ", parent=" + (parent == null ? "null" : parent.getContent().toString()) +
                ", childList=" + (children == null ? "null" : children.toString()) +
                ", isExpand=" + this.expanded +
                '}';
    }

    /**
     * 复制
     */
    protected TreeNode2<T> copyNode() throws CloneNotSupportedException {
        // Content is shared, not copied, and the copy starts with an empty child list.
        TreeNode2<T> n = new TreeNode2<>(this.content);
        n.expanded = this.expanded;
        return n;
    }
}

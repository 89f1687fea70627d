/*
 * Adds a visibility flag, true by default, to a tree node; isLeaf then returns false for a hidden
 * node whatever its children.
 */
package com.zaltenex.newclass.cspro.studylog.chaptermode;

import androidx.annotation.NonNull;

import com.zaltenex.newclass.faq.ui.treelist.TreeNode2;

public class VisibleTreeNode<T> extends TreeNode2<T> implements Cloneable {

    private boolean visible = true;

    public VisibleTreeNode(@NonNull T content) {
        super(content);
    }

    @Override
    public boolean isLeaf() {
        return super.isLeaf() && visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

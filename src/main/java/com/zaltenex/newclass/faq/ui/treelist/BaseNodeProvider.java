/*
 * Base for the tree list's per-level row providers. Each subclass supplies a layout id and an item
 * type, creates its holder from the inflated view, and binds a TreeNode2 to it.
 */
package com.zaltenex.newclass.faq.ui.treelist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseNodeProvider<VH extends RecyclerView.ViewHolder> implements LayoutItemType {
    /**
     * 子RecyclerView类型
     * 每添加一级，写一个子类继承BaseNodeProvider即可
     */
    public abstract void bindViewHolder(VH holder, int position, TreeNode2 node);

    public abstract VH createViewHolder(View view);

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

}

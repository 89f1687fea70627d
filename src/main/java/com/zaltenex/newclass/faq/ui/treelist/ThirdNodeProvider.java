/*
 * Provides rows for item type 2, the layout the tree adapter gives every leaf node. The row shows
 * the node's name beside a check box.
 */
package com.zaltenex.newclass.faq.ui.treelist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.faq.entity.TreeNodeData;
import com.zaltenex.newclass.R;

public class ThirdNodeProvider extends BaseNodeProvider {
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, TreeNode2 node) {
        bindNode((ThirdNodeViewHolder) holder, position, node);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return newViewHolder(view);
    }

    public ThirdNodeViewHolder newViewHolder(View view) {
        return new ThirdNodeViewHolder(view);
    }

    /**
     * Only the name is bound from the TreeNodeData content. The public checkBox field is not
     * touched here, so its checked state is left to outside code.
     */
    public void bindNode(ThirdNodeViewHolder holder, int position, TreeNode2 node) {
        TreeNodeData treeNodeData = (TreeNodeData) node.getContent();
        holder.nameView.setText(treeNodeData.name);
    }

    public static class ThirdNodeViewHolder extends BaseNodeProvider.BaseViewHolder {

        public TextView nameView;
        public CheckBox checkBox;

        public ThirdNodeViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public int getItemType() {
        // The adapter gives leaf rows the last provider's type. With this provider last in a list
        // of three, that is 2, matching the fallback index in onCreateViewHolder.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.node_item_third;
    }
}

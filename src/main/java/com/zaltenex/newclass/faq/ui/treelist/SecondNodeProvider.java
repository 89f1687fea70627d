/*
 * Provides rows for item type 1, which the tree adapter uses for non-root nodes that have
 * children. It inflates node_item_second and binds the node's name, plus an arrow that shows only
 * when the node has children.
 */
package com.zaltenex.newclass.faq.ui.treelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.faq.entity.TreeNodeData;
import com.zaltenex.newclass.R;

public class SecondNodeProvider extends BaseNodeProvider {
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, TreeNode2 node) {
        bindNode((SecondNodeViewHolder) holder, position, node);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return newViewHolder(view);
    }

    public SecondNodeViewHolder newViewHolder(View view) {
        return new SecondNodeViewHolder(view);
    }

    public void bindNode(SecondNodeViewHolder holder, int position, TreeNode2 node) {
        // Content must be a TreeNodeData, or this cast throws. INVISIBLE hides the arrow but keeps
        // its space, so names on leaf and expandable rows start at the same offset.
        TreeNodeData treeNodeData = (TreeNodeData) node.getContent();
        holder.nameView.setText(treeNodeData.name);
        if (node.isLeaf()) {
            holder.arrowView.setVisibility(View.INVISIBLE);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
        }
    }

    public static class SecondNodeViewHolder extends BaseNodeProvider.BaseViewHolder {

        private TextView nameView;
        private ImageView arrowView;

        public SecondNodeViewHolder(View itemView) {
            super(itemView);
            arrowView = itemView.findViewById(R.id.iv_arrow);
            nameView = itemView.findViewById(R.id.tv_name);
        }

        public ImageView getArrowView() {
            return arrowView;
        }
    }

    @Override
    public int getItemType() {
        // The adapter reads item types straight back as indices into its provider list, so this
        // must stay 1 and the provider must sit at index 1.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.node_item_second;
    }
}

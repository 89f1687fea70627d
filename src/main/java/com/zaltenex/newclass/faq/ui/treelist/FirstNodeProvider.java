/*
 * Provides rows for item type 0, which the tree adapter gives to root nodes that have children. It
 * inflates node_item_first and shows the node's name, with an arrow only when the node has
 * children.
 */
package com.zaltenex.newclass.faq.ui.treelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.faq.entity.TreeNodeData;
import com.zaltenex.newclass.R;

public class FirstNodeProvider extends BaseNodeProvider {
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, TreeNode2 node) {
        // The adapter maps each type to the provider that created the holder, so this cast
        // matches.
        bindNode((FirstNodeViewHolder)holder, position, node);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return newViewHolder(view);
    }
    public FirstNodeViewHolder newViewHolder(View view) {
        return new FirstNodeViewHolder(view);
    }
    public void bindNode(FirstNodeViewHolder holder, int position, TreeNode2 node) {
        // Node content must be a TreeNodeData or this cast throws ClassCastException. Leaves hide
        // the arrow with INVISIBLE rather than GONE, so it keeps its layout space and the name
        // stays where it would be beside an arrow.
        TreeNodeData treeNodeData = (TreeNodeData) node.getContent();
        holder.nameView.setText(treeNodeData.name);
        if (node.isLeaf()) {
            holder.arrowView.setVisibility(View.INVISIBLE);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
        }
    }
    public static class FirstNodeViewHolder extends BaseNodeProvider.BaseViewHolder {

        private TextView nameView;
        private ImageView arrowView;

        public FirstNodeViewHolder(View itemView) {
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
        // This must equal this provider's index in the adapter's provider list, because the
        // adapter uses the type as that index.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.node_item_first;
    }
}

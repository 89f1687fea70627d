/*
 * Shows a tree in a RecyclerView through a flat list of the nodes currently visible: roots plus
 * the descendants of expanded nodes, in depth-first order. A row's view type depends on whether
 * its node is a root and whether it is a leaf, and that type doubles as an index into the provider
 * list that creates and binds the holder. Clicking a node with children inserts or removes its
 * visible descendants and notifies that exact range. A payload on the clicked row passes the new
 * expanded state to the listener.
 */
package com.zaltenex.newclass.faq.ui.treelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each provider's index must equal its item type (0, 1, 2), because types are used directly as
     * list indices.
     */
    private final List<? extends BaseNodeProvider> providers;
    //树形数据集合->RecyclerView展开数据集合
    private List<TreeNode2> visibleNodes = new ArrayList<>();
    private boolean toggleChildren;    //折叠时是否同时折叠已展开的子节点
    private int indent = 30;

    private OnTreeNodeListener listener;

    public TreeViewAdapter(List<TreeNode2> root, List<? extends BaseNodeProvider> providerSet) {
        if (root != null) {
            flattenNodes(root);
        }
        this.providers = providerSet;
    }

    /**
     * 压扁节点
     * 展开已展开的节点，折叠未展开的节点
     */
    private void flattenNodes(List<TreeNode2> children) {
        // For example, roots A (expanded, children B and C) and D flatten to A, B, C, D. B's
        // children appear only if B is expanded too.
        for (TreeNode2 child : children) {
            visibleNodes.add(child);
            if (!child.isLeaf() && child.isExpanded()) {
                flattenNodes(child.getChildren());
            }
        }
    }

    /**
     * 按照深度来分类type
     */
    @Override
    public int getItemViewType(int position) {
        // A root with children gives 0, a non-root with children gives 1, and any leaf at any
        // depth gets the last provider's type.
        TreeNode2 node = visibleNodes.get(position);
        if (node.isRoot()) {
            if (node.isLeaf()) {//如果根视图同时也是叶子节点 用第三类型布局
                return providers.get(providers.size() - 1).getItemType();
            }
            return 0;
        } else {
            if (node.isLeaf()) {
                return providers.get(providers.size() - 1).getItemType();
            }
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseNodeProvider provider = null;
        // Any type other than 0 or 1 goes to index 2, so the list needs at least three providers.
        if (viewType == 0) {
            provider = providers.get(0);
        } else if (viewType == 1) {
            provider = providers.get(1);
        } else {
            provider = providers.get(2);
        }

        View itemView = LayoutInflater.from(parent.getContext()).inflate(provider.getLayoutId(), parent, false);
        return provider.createViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (null != payloads && !payloads.isEmpty()) {
            // Only this class posts payloads, each one a Bundle holding the new expanded state.
            Bundle bundle = (Bundle) payloads.get(0);
            for (String key : bundle.keySet()) {
                switch (key) {
                    case "IS_EXPAND":
                        boolean isExpand = bundle.getBoolean(key);
                        if (listener != null) {
                            listener.onToggle(isExpand, holder);
                        }
                        break;
                }
            }
        }
        // The base implementation ignores payloads and calls the two-argument bind, so the row is
        // fully rebound after the listener runs.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The node is looked up by the holder's position at click time, because inserts
                // and removals shift rows without rebinding them.
                TreeNode2 node = visibleNodes.get(holder.getLayoutPosition());
                if (!node.isLeaf()) {
                    try {
                        // The tag holds the time of the last accepted click. On the first click
                        // there is no tag, the cast throws, and the catch records the time. Clicks
                        // on an expandable row less than 500 ms apart are then dropped.
                        long time = (long)holder.itemView.getTag();
                        if (System.currentTimeMillis() - time  < 500) {
                            //500ms内的重复点击不处理
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                    catch (Exception e) {
                        holder.itemView.setTag(System.currentTimeMillis());
                    }

                    holder.itemView.setTag(System.currentTimeMillis());
                }

                // A listener that returns true consumes the click. Leaves and disabled nodes never
                // toggle.
                if (listener != null && listener.onClick(node, holder)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (node.isLeaf()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (node.isDisabled()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                boolean isExpand = node.isExpanded();
                // The payload carries the opposite of the current state, because insertChildren or
                // removeChildren flips the flag only afterwards.
                int positionStart = visibleNodes.indexOf(node) + 1;
                Bundle payload = new Bundle();
                payload.putBoolean("IS_EXPAND", !isExpand);
                notifyItemChanged(positionStart - 1, payload);
                // For example, expanding the node at row 3 with children B and C, where B is
                // expanded with one child, fills rows 4 to 6 and notifies 3 rows from 4.
                if (!isExpand) {
                    notifyItemRangeInserted(positionStart, insertChildren(node, positionStart));
                } else {
                    notifyItemRangeRemoved(positionStart, removeChildren(node, true));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        int type = getItemViewType(position);
        BaseNodeProvider provider = providers.get(type);
        provider.bindViewHolder(holder, position, visibleNodes.get(position));
    }

    /**
     * 插入子节点到数据集合中
     */
    private int insertChildren(TreeNode2 parent, int positionStart) {
        int size = 0;
        // Returns the number of rows added, expanded descendants included, so the caller can
        // notify a single range.
        for (TreeNode2 n : (List<TreeNode2>) parent.getChildren()) {
            visibleNodes.add(positionStart + size++, n);
            if (n.isExpanded()) { //如果是展开的节点 那么 插入该子节点的子节点
                size += insertChildren(n, positionStart + size);
            }
        }
        if (!parent.isExpanded()) {
            parent.toggleExpand();
        }
        return size;
    }

    /**
     * 从数据集合中删除树节点
     * 递归删除(因为考虑到树节点还树形结构 所以需要递归删除节点及子树)
     */
    private int removeChildren(TreeNode2 parent, boolean isExpandChange) {
        if (parent.isLeaf()) {//叶子节点没有子节点，直接返回
            return 0;
        }

        List<TreeNode2> removeList = parent.getChildren();
        int childSize = removeList.size();
        //通过removeAll方法批量删除队列的数据，并更新RecyclerView
        //visibleNodes数据集合压扁之后的集合，也就是RecyclerView展示的数据顺序排列的
        visibleNodes.removeAll(removeList);
        for (TreeNode2 node : removeList) {
            if (node.isExpanded()) {
                if (toggleChildren) {
                    node.toggleExpand();
                }
                //一直递归删除到RecyclerView数据集合的子节点里
                childSize += removeChildren(node, false);
            }
        }
        // Only the clicked node's flag flips. Descendants keep their expanded state unless
        // toggleChildren is set, so they reopen as they were.
        if (isExpandChange) {
            parent.toggleExpand();
        }
        return childSize;
    }

    /**
     * 展示节点的数目
     *
     * @return 节点数目
     */
    @Override
    public int getItemCount() {
        return visibleNodes == null ? 0 : visibleNodes.size();
    }

    /**
     * 设置树节点监听事件
     */
    public void setOnTreeNodeListener(OnTreeNodeListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all rows with a new set of roots, flattened by their expanded flags.
     */
    public void setNodes(List<TreeNode2> temp) {
        visibleNodes.clear();
        flattenNodes(temp);
        notifyDataSetChanged();
    }

    /**
     * When onClick returns true the default expand or collapse is skipped. onToggle is called from
     * the payload bind of the clicked row.
     */
    public interface OnTreeNodeListener {
        /**
         * 当展开一个节点时触发
         */
        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);

        /**
         * 当点击一个节点时触发
         *
         * @return true 表示已处理点击
         */
        boolean onClick(TreeNode2 node, RecyclerView.ViewHolder holder);
    }
}

/*
 * Flattens a tree of CSProChapterKnowledge into integer node ids for TreeViewAdapter2. setChapters
 * walks each chapter depth-first, gives every node the next free id and records it in
 * knowledgeByPosition, so subclasses can look up the item for an id in bindView. toggleNode turns
 * a clicked row position into its node id and expands or collapses it only when the node has
 * children.
 */
package com.zaltenex.newclass.cspro.adapter;

import android.content.Context;
import android.view.View;

import com.velrono.data.server.cspro.entity.CSProChapterKnowledge;
import com.zaltenex.newclass.utils.CollectionUtils;
import com.zaltenex.newclass.widget.tree.treeview.TreeNodeHelper;
import com.zaltenex.newclass.widget.tree.treeview.TreeNodeInfo;
import com.zaltenex.newclass.widget.tree.treeview.TreeNodeInserter;
import com.zaltenex.newclass.widget.tree.treeview.TreeViewAdapter2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseChapterTreeAdapter extends TreeViewAdapter2<Integer> {

    /**
     * The key is the node id, which equals the insertion order. Example: chapter A with children B
     * and C, then chapter D, gives A=0 and D=3 at level 0, and B=1 and C=2 at level 1.
     */
    protected final Map<Integer, CSProChapterKnowledge> knowledgeByPosition = new HashMap<>();

    protected BaseChapterTreeAdapter(Context context, int levelCount) {
        super(context, new TreeNodeHelper<Integer>(), levelCount);
    }

    private void addKnowledgeNode(TreeNodeInserter<Integer> inserter, CSProChapterKnowledge item, int level) {
        item.setLevel(level);
        // Inserts before putting, so both calls use the same size() value; reversing them would
        // give the map key and the tree id different values.
        inserter.insert(knowledgeByPosition.size(), level);
        knowledgeByPosition.put(knowledgeByPosition.size(), item);
        if (!CollectionUtils.isEmpty(item.getChildren())) {
            List<CSProChapterKnowledge> children = item.getChildren();
            for (int i = 0; i < children.size(); i++) {
                addKnowledgeNode(inserter, children.get(i), level + 1);
            }
        }
    }

    public void setChapters(List<CSProChapterKnowledge> mChapterList) {
        // Clearing the map and the state manager together restarts ids at 0 in step; an exception
        // from clear is printed and ignored.
        knowledgeByPosition.clear();
        try {
            if (getStateManager() != null) {
                getStateManager().clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TreeNodeInserter<Integer> inserter = new TreeNodeInserter<>(getStateManager());
        if (mChapterList != null && mChapterList.size() > 0) {
            for (CSProChapterKnowledge chapter : mChapterList) {
                addKnowledgeNode(inserter, chapter, 0);
            }
        }
        // Runs only after every node has been inserted.
        getStateManager().collapseChildren(null);
    }

    @Override
    protected void setNodeExpanded(Integer id, boolean expand) {
    }

    protected void toggleNode(int position) {
        try {
            // The argument is a visible row position, not a node id; once branches collapse the
            // two differ.
            TreeNodeInfo<Integer> nodeInfo = stateManager.getNodeInfo(position);
            Integer id = nodeInfo.getId();
            if (nodeInfo.hasChildren()) {
                toggleNode(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are row positions, so they change as rows shift.
        return position;
    }

    @Override
    public void handleItemClick(View view, int position) {
    }
}

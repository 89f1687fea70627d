/*
 * Shows the chapter tree from BaseChapterTreeAdapter with three levels, one
 * ChapterTreeViewListItem per row. bindView looks up the knowledge item by node id and works out
 * whether the row ends its branch. Clicks on a node toggle it by row position, and clicks on a
 * knowledge item go to the listener set with setItemClickListener.
 */
package com.zaltenex.newclass.cspro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.data.server.cspro.entity.CSProChapterKnowledge;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.widget.ChapterTreeViewListItem;

public class ChapterTreeViewListAdapter extends BaseChapterTreeAdapter {

    /**
     * May be null; it is checked at click time, so it can be set after rows exist.
     */
    ChapterItemClickListener itemClickListener;
    public ChapterTreeViewListAdapter(Context context) {
        // 3 is the level count passed to the tree adapter.
        super(context, 3);
    }

    @Override
    protected View bindView(View view, Integer nodeID, int level, boolean expand, boolean hasChild) {
        CSProChapterKnowledge knowledge = knowledgeByPosition.get(nodeID);
        ChapterTreeViewListItem chapterView = (ChapterTreeViewListItem) view;
        // Becomes true below for a collapsed node or a leaf.
        boolean isLastNode = false;

        if (!expand || !hasChild) {
            isLastNode = true;
        }

        // Should calculate the TreeNode's all children have expanded or collapse; so use stateManager
        if (isLastNode && level != 0) {
            // Example: a level-1 leaf followed by a level-1 sibling is not last, while one
            // followed by a level-0 chapter, or by nothing, is last.
            Integer nextVisibleId = getStateManager().getNextVisible(nodeID);
            if (nextVisibleId != null && knowledgeByPosition.get(nextVisibleId) != null) {
                int nextVisibleLevel = knowledgeByPosition.get(nextVisibleId).getLevel();
                if (nextVisibleLevel == 0 || nextVisibleLevel > level) {
                    isLastNode = true;
                } else {
                    isLastNode = false;
                }
            } else {
                isLastNode = true;
            }
        }

        // The node id is passed to the row as its last argument.
        chapterView.bind(knowledge, level, expand, hasChild, isLastNode, nodeID);
        chapterView.setEnabled(true);
        return view;
    }

    @Override
    protected View createView(Context context, ViewGroup parent, int level) {
        ChapterTreeViewListItem chapterView = new ChapterTreeViewListItem(context);
        // Each created view gets its own listener; the item listener is read when the click
        // happens.
        chapterView.setChapterTreeViewItemClickListener(new ChapterItemClickListener() {
            @Override
            public void onNodeClick(int postion) {
                toggleNode(postion);
            }

            @Override
            public void onKnowledgeClick(CSProChapterKnowledge item) {
                if (itemClickListener != null) {
                    itemClickListener.onKnowledgeClick(item);
                }
            }
        });
        return chapterView;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_treeview_second_view;
    }

    public void setItemClickListener(ChapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Abstract, so callers override only onKnowledgeClick; onNodeClick does nothing by default.
     */
    public static abstract class ChapterItemClickListener {
        public void onNodeClick(int postion) {
        }

        public abstract void onKnowledgeClick(CSProChapterKnowledge item);
    }

}

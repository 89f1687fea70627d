/*
 * Lets the user pick one third-level chapter from a chapter tree and hands that choice to other
 * screens over EventBus before closing. onCreate reads the id from the intent, wires the title
 * bar's right button as the confirm action, and asks FAQChapterPresenter to load chapters, whose
 * callbacks arrive in the listener field. On success, showChapters links the flat list into a tree
 * with buildChapterTree, wraps it in TreeNode2 nodes with buildNode, and installs a
 * TreeViewAdapter with one provider per level. The selection is shared state: selectedNode holds
 * the picked node and checkedBox the box that shows it, kept in step by the click listener and the
 * third-level bindNode override.
 */
package com.zaltenex.newclass.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.faq.entity.FAQChapter;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.faq.presenter.FAQChapterPresenter;
import com.zaltenex.newclass.faq.ui.treelist.BaseNodeProvider;
import com.zaltenex.newclass.faq.ui.treelist.FirstNodeProvider;
import com.zaltenex.newclass.faq.ui.treelist.SecondNodeProvider;
import com.zaltenex.newclass.faq.ui.treelist.ThirdNodeProvider;
import com.zaltenex.newclass.faq.ui.treelist.TreeNode2;
import com.zaltenex.newclass.faq.ui.treelist.TreeViewAdapter;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 答疑选择章节界面
 *
 */
public class FAQSelectChapterActivity extends AppBaseActivity {
    private RecyclerView recyclerView;
    private TreeViewAdapter treeAdapter;
    private LoadingDataStatusView statusView;
    private TitleBar titleBar;
    /**
     * Box currently drawn as checked for selectedNode, so picking another row can uncheck it; it
     * may be null when that row is scrolled off or reused.
     */
    private CheckBox checkedBox;
    /**
     * Picked third-level node, or null when nothing is picked; null makes the confirm button show
     * a toast instead of posting.
     */
    private TreeNode2<FAQChapter> selectedNode;

    private FAQChapterPresenter presenter;

    /**
     * Id passed to the presenter; it is 0 when the intent carries no "tech_id" extra.
     */
    int chapterId;

    /**
     * Stores the id under "tech_id", the key onCreate reads back, so both must stay the same.
     */
    public static void start(Context context, int chapterId) {
        Intent intent = new Intent(context, FAQSelectChapterActivity.class);
        intent.putExtra("tech_id", chapterId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_chapter);

        chapterId = getIntent().getIntExtra("tech_id", 0);
        recyclerView = (RecyclerView) findViewById(com.velrono.data.R.id.recycler_view);

        statusView = (LoadingDataStatusView) findViewById(R.id.status_view);
        titleBar = (TitleBar) findViewById(R.id.title_bar);

        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar titleBar) {
                // Confirming with no third-level row checked only warns and keeps the screen open.
                if (selectedNode == null) {
                    ToastUtils.show(FAQSelectChapterActivity.this, "请先选择相应的章节");
                    return;
                }
                // The FAQChapter is posted under the key "select_chapter", which receivers must
                // use to read it, and the screen then closes.
                MessageEvent messageEvent = new MessageEvent(MessageType.ON_FAQ_SELECT_CHAPTER);
                messageEvent.put("select_chapter", selectedNode.getContent());
                EventBus.getDefault().post(messageEvent);
                finish();
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        presenter = new FAQChapterPresenter();
        // The listener is registered before loading starts so that the load callbacks have a
        // target.
        presenter.setChapterListener(listener);
        presenter.loadChapterList(compositeSubscription, chapterId);
    }

    /**
     * Built as a field initializer, so it already exists when onCreate hands it to the presenter.
     */
    private FAQChapterPresenter.OnGetChapterDataEventListener listener =
            new FAQChapterPresenter.OnGetChapterDataEventListener() {
                @Override
                public void showLoadingDialog() {
                    statusView.showLoading();
                }

                @Override
                public void dismissLoadingDialog() {
                    statusView.hide();
                }

                @Override
                public void onError(Throwable e) {
                    statusView.showLoadError();
                }

                @Override
                public void onGetChapterListFailed(String msg) {

                }

                @Override
                public void onGetChapterList(List<FAQChapter> chapterList) {
                    showChapters(chapterList);
                }

                @Override
                public void onNoChapter() {
                    ToastUtils.show(FAQSelectChapterActivity.this, "没有相应的章节信息");
                    // Posting through the view runs finish on the main thread after 1000 ms,
                    // leaving the toast visible before the screen closes.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            };

    /**
     * Rebuilds the whole adapter from the loaded list, so the tree is only shown after this call.
     */
    private void showChapters(final List<FAQChapter> mainChapters) {
        List<FAQChapter> chapters = buildChapterTree(mainChapters);
        List<TreeNode2> chapterInfoList = new ArrayList<TreeNode2>();
        for (FAQChapter chapterInfo : chapters) {
            chapterInfoList.add(buildNode(chapterInfo));
        }

        // Providers are given in level order: first, second and third. Only the third is
        // subclassed, so that selection marks survive row recycling.
        treeAdapter = new TreeViewAdapter(chapterInfoList, Arrays
                .asList(new BaseNodeProvider[]{new FirstNodeProvider(), new SecondNodeProvider(), new ThirdNodeProvider() {
                    @Override
                    public void bindNode(ThirdNodeViewHolder holder, int position, TreeNode2 node) {
                        super.bindNode(holder, position, node);
                        // A reused row shows the box of its own node, and checkedBox follows it.
                        holder.checkBox.setChecked(node == selectedNode);
                        if (node == selectedNode) {
                            checkedBox = holder.checkBox;
                        } else if (checkedBox == holder.checkBox) {
                            checkedBox = null;
                        }
                    }
                }}));
        treeAdapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode2 node, RecyclerView.ViewHolder holder) {
                // Third-level rows toggle a check box and behave as single-choice; any other row
                // is expanded or collapsed.
                if (holder instanceof ThirdNodeProvider.ThirdNodeViewHolder) {
                    TreeNode2<FAQChapter> treeNode = (TreeNode2<FAQChapter>) node;
                    ThirdNodeProvider.ThirdNodeViewHolder viewHolder = (ThirdNodeProvider.ThirdNodeViewHolder)holder;
                    // Example: row A is checked and B is tapped, so B becomes checked, A is
                    // cleared, checkedBox points to B and selectedNode is B. Tapping B again
                    // clears it and sets selectedNode back to null.
                    viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                    if (checkedBox != null && checkedBox != viewHolder.checkBox) {
                        checkedBox.setChecked(false);
                    }
                    checkedBox = viewHolder.checkBox;
                    selectedNode = viewHolder.checkBox.isChecked() ? treeNode : null;
                } else {
                    //Toggle node if is a normal node
                    onToggle(!node.isExpanded(), holder);
                }
                return false;
            }

            @Override
            public void onToggle(boolean expand, RecyclerView.ViewHolder holder) {
                // Only first- and second-level holders have an arrow; for third-level rows ivArrow
                // stays null and nothing is drawn.
                ImageView ivArrow = null;
                if (holder instanceof FirstNodeProvider.FirstNodeViewHolder) {
                    ivArrow = ((FirstNodeProvider.FirstNodeViewHolder) holder).getArrowView();
                } else if (holder instanceof SecondNodeProvider.SecondNodeViewHolder) {
                    ivArrow = ((SecondNodeProvider.SecondNodeViewHolder) holder).getArrowView();
                }

                if (ivArrow != null) {
                    if (expand) {
                        ivArrow.setImageResource(R.mipmap.icon_faq_chapter_expand);
                    } else {
                        ivArrow.setImageResource(R.mipmap.icon_faq_chapter_close);
                    }
                }
            }
        });
        recyclerView.setAdapter(treeAdapter);
    }

    /**
     * Works in two passes. The first indexes every chapter by id so that a child can find its
     * parent whatever the order of the list. The second puts entries with parent_id of 0 or less
     * at the top level and appends each other entry to its parent's childList. Example: A{id 1,
     * parent 0}, B{id 2, parent 1}, C{id 3, parent 9} gives [A] with A.childList = [B], and C is
     * dropped. The entities are changed in place, and a duplicate id keeps the last entry in the
     * map.
     */
    private List<FAQChapter> buildChapterTree(List<FAQChapter> mainChapters) {
        Map<Integer, FAQChapter> nodeMap = new HashMap<Integer, FAQChapter>(mainChapters.size());
        for (FAQChapter chapterInfo : mainChapters) {
            nodeMap.put(chapterInfo.id, chapterInfo);
        }

        List<FAQChapter> firstLevelList = new ArrayList<FAQChapter>();
        for (FAQChapter chapterInfo : mainChapters) {
            if (chapterInfo.parent_id <= 0) {
                firstLevelList.add(chapterInfo);
            }
            else {
                FAQChapter parentNode = nodeMap.get(chapterInfo.parent_id);
                if (parentNode == null) {
                    continue;
                }
                if (parentNode.childList == null) {
                    parentNode.childList = new ArrayList<FAQChapter>();
                }
                parentNode.childList.add(chapterInfo);
            }
        }
        return firstLevelList;
    }

    /**
     * Recurses depth first, keeping the order of childList, so each TreeNode2 mirrors the
     * FAQChapter tree below it.
     */
    private TreeNode2<FAQChapter> buildNode(FAQChapter chapterInfo) {
        TreeNode2<FAQChapter> rootNode = new TreeNode2<FAQChapter>(chapterInfo);
        if (chapterInfo.childList != null) {
            for (FAQChapter child : chapterInfo.childList) {
                rootNode.addChild(buildNode(child));
            }
        }
        return rootNode;
    }
}

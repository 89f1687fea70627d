/*
 * Shows chapters as expandable groups, with each chapter's children being the task_list items of
 * all its knowledge entries, flattened into one run. getChildrenCount adds up the task_list sizes,
 * and getPartAt turns a flat child index back into an entry and a task, so both must skip null
 * task lists the same way. Callers load data with setChapters, switch setEditMode and
 * setDisplayMode, then refresh the list themselves, since no setter calls notifyDataSetChanged.
 * Row and checkbox taps go to the listener with the current selection flag. The adapter only ever
 * clears selection flags; it never sets one.
 */
package com.zaltenex.newclass.cloudschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.data.server.entity.CSChapterKnowledgeListDownloadListBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cloudschool.offline.ChapterKnowledgeHolder.KnowledgeChapterItem;
import com.lorlanex.android.platform.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程下载知识点列表目录adapter
 *
 */
public class CSChapterKnowledgeExpandListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Owned by the adapter and filled by setChapters. getChapters hands out this same list, so
     * changes the caller makes show up at the next bind.
     */
    private List<KnowledgeChapterItem> chapters = new ArrayList<>();
    /**
     * When true, checkboxes are shown and clicks are routed to the edit-mode callbacks instead of
     * the normal ones.
     */
    private boolean editMode;
    // 0: 全部列表, 1: 已下载列表
    private int displayMode;
    /**
     * May be null. Every click handler checks it before calling.
     */
    private OnChapterKnowledgeClickListener listener;

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setListener(OnChapterKnowledgeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears every chapter's selected flag and every task's isSelected on any mode switch, whether
     * entering or leaving edit mode, so a selection never carries over. Views are not refreshed
     * here.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (KnowledgeChapterItem item : chapters) {
            item.selected = false;
            List<CSChapterKnowledgeListDownloadListBean> parts = item.knowledgeList;
            // A chapter with a null or empty knowledge list has nothing to clear, and an entry
            // with a null task_list is skipped.
            if (parts != null && parts.size() > 0) {
                for (int i = 0; i < parts.size(); i++) {
                    if (parts.get(i).task_list != null) {
                        for (CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean bean : parts.get(i).task_list) {
                            bean.isSelected = false;
                        }
                    }
                }
            }
        }
    }

    public CSChapterKnowledgeExpandListViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null or empty source leaves the current chapters in place, so this cannot be used to empty
     * the list.
     */
    public void setChapters(List<KnowledgeChapterItem> source) {
        if (source != null && source.size() > 0) {
            this.chapters.clear();
            this.chapters.addAll(source);
        }
    }

    public List<KnowledgeChapterItem> getChapters() {
        return chapters;
    }

    @Override
    public int getGroupCount() {
        return chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are counted across entries, not per entry. For example, task_list sizes 2, null
        // and 3 give 5 children.
        List<CSChapterKnowledgeListDownloadListBean> parts = chapters.get(groupPosition).knowledgeList;
        if (parts != null && parts.size() > 0) {
            parts = chapters.get(groupPosition).knowledgeList;
            int size = 0;
            for (int i = 0; i < parts.size(); i++) {
                if (parts.get(i).task_list == null) {
                } else {
                    size += parts.get(i).task_list.size();
                }
            }
            return size;
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The flat child index is resolved by getPartAt. A chapter with a null knowledge list
        // gives null.
        List<CSChapterKnowledgeListDownloadListBean> bean = chapters.get(groupPosition).knowledgeList;
        if (bean != null && bean.size() >= childPosition) {
            return getPartAt(groupPosition, childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // chapterId serves as the group id because hasStableIds reports true.
        return chapters.get(groupPosition).chapterId;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        List<CSChapterKnowledgeListDownloadListBean> bean = chapters.get(groupPosition).knowledgeList;
        if (bean != null && bean.size() >= childPosition) {
            // The child id is the knowledgeId of the task found at this flat index.
            return getPartAt(groupPosition, childPosition).knowledgeId;
        }
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CSChapterGroupHolder holder;
        // The view lookups are done once per inflated row and kept in the holder. The holder is
        // attached as the tag further down, which the recycled branch depends on.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chapter_knowledge_list_parent_layout, parent, false);
            holder = new CSChapterGroupHolder();
            holder.rootView = convertView.findViewById(R.id.item_cs_chapter_knowledge_parent_root_view);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_cs_chapter_knowledge_img_view);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_cs_chapter_knowledge_parent_title);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cs_chapter_knowledge_parent_checkbox);
        } else {
            holder = (CSChapterGroupHolder) convertView.getTag();
        }
        // A minus icon marks an expanded group and a plus icon a collapsed one.
        if (isExpanded) {
            holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.img_minus));
        } else {
            holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.img_plus));
        }
        final KnowledgeChapterItem chapter = chapters.get(groupPosition);
        holder.titleView.setText(chapter.chapterName);
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The checked state is set on every bind because recycled rows would otherwise keep the
        // previous chapter's state.
        if (chapter.selected) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        convertView.setTag(holder);
        // New listeners are created on every bind, so a recycled view always captures the
        // groupPosition and chapter it currently shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (editMode) {
                        // The flag passed is the selected value before the tap. Changing it is
                        // left to the listener.
                        listener.onEditModeChapterItemClick(groupPosition, chapter.selected);
                    } else {
                        listener.onChapterItemClick(groupPosition);
                    }
                }
            }
        });
        // The CheckBox flips its own checked look when clicked, but chapter.selected stays as it
        // was until the listener updates it.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditModeChapterItemClick(groupPosition, chapter.selected);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CSChapterChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chapter_knowledge_list_child_layout, parent, false);
            childHolder = new CSChapterChildHolder();
            childHolder.studyStatusView = (TextView) convertView.findViewById(R.id.item_cs_chapter_knowledge_list_child_study_status);
            childHolder.downloadStatusView = (TextView) convertView.findViewById(R.id.item_cs_chapter_knowledge_list_child_download_status);
            childHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cs_chapter_knowledge_child_checkbox);
            childHolder.titleView = (TextView) convertView.findViewById(R.id.item_cs_chapter_knowledge_list_child_title);
        } else {
            childHolder = (CSChapterChildHolder) convertView.getTag();
        }

        // Turns the flat child index into the task it refers to, through getPartAt.
        final CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean part = getPartAt(groupPosition, childPosition);
        childHolder.titleView.setText(part.title);
        // In edit mode, displayMode 0 shows the checkbox only for tasks whose csDownloadStatus is
        // 0 or less, and mode 1 only for tasks above 0. For example, a task with status 5 has no
        // checkbox in mode 0 but has one in mode 1.
        if (editMode) {
            if (displayMode == 0) {
                if (part.csDownloadStatus > 0) {
                    childHolder.checkBox.setVisibility(View.GONE);
                } else {
                    childHolder.checkBox.setVisibility(View.VISIBLE);
                }
            } else {
                if (part.csDownloadStatus > 0) {
                    childHolder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    childHolder.checkBox.setVisibility(View.GONE);
                }
            }
        } else {
            childHolder.checkBox.setVisibility(View.GONE);
        }

        if (part.isSelected) {
            childHolder.checkBox.setChecked(true);
        } else {
            childHolder.checkBox.setChecked(false);
        }
        // 设置学习状态
        switch (part.status) {
            case 0:
                childHolder.studyStatusView.setText("未开始");
                break;
            case 1:
                childHolder.studyStatusView.setText("学习中");
                break;
            case 2:
                childHolder.studyStatusView.setText("已学习");
                break;
        }

        // 设置下载状态
        setDownloadStatus(part.csDownloadStatus, childHolder);
        // The title's position depends on the display mode. Mode 0 pins it to the top with a 10dp
        // margin, and mode 1 hides both status labels and centres it vertically.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childHolder.titleView.getLayoutParams();
        // DensityUtils.dip2px turns 36dp into pixels for the device's screen density.
        layoutParams.leftMargin = DensityUtils.dip2px(context, 36F);
        switch (displayMode) {
            case 0:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = DensityUtils.dip2px(context, 10F);
                break;
            case 1:
                childHolder.studyStatusView.setVisibility(View.GONE);
                childHolder.downloadStatusView.setVisibility(View.GONE);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
        }

        // The params must be set back on the view for the changed margins and rules to take
        // effect.
        childHolder.titleView.setLayoutParams(layoutParams);
        // A tap on the row goes to the edit-mode or normal callback depending on editMode. A tap
        // on the checkbox always goes to the edit-mode one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (editMode) {
                        listener.onEditModeKnowledgeItemClick(part, groupPosition);
                    } else {
                        listener.onKnowledgeItemClick(part, groupPosition);
                    }
                }
            }
        });
        childHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditModeKnowledgeItemClick(part, groupPosition);
                }
            }
        });
        convertView.setTag(childHolder);
        return convertView;
    }

    /**
     * Status 5 shows "downloaded" and 2, 3, 4 and 6 show "downloading". Status 0 hides the label.
     * Any other value, including 1, also hides the label.
     */
    private void setDownloadStatus(int downloadStatus, CSChapterChildHolder childHolder) {
        TextView downloadStatusView = childHolder.downloadStatusView;
        switch (downloadStatus) {
            case 5:
                downloadStatusView.setVisibility(View.VISIBLE);
                downloadStatusView.setText("已下载");
                break;
            case 2:
            case 3:
            case 4:
            case 6:
                downloadStatusView.setVisibility(View.VISIBLE);
                downloadStatusView.setText("下载中");
                break;
            case 0:
                downloadStatusView.setVisibility(View.GONE);
                break;
            default:
                downloadStatusView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds a group row's views so recycled rows skip findViewById.
     */
    static class CSChapterGroupHolder {
        View rootView;
        ImageView iconView;
        TextView titleView;
        CheckBox checkBox;
    }

    static class CSChapterChildHolder {
        TextView studyStatusView;
        TextView downloadStatusView;
        TextView titleView;
        CheckBox checkBox;
    }

    /**
     * Steps through the knowledge entries, subtracting each non-null task_list size until index
     * falls inside one. count ends up as that entry's position, including any entries with a null
     * task_list it passed over. For example, sizes 2, null and 3 with index 3 become 1 after the
     * first entry, skip the null one, and return task 1 of the third entry. The chapter must have
     * a non-null knowledge list, and index must be below getChildrenCount for it.
     */
    private CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean getPartAt(int groupPosition, int index) {
        List<CSChapterKnowledgeListDownloadListBean> parts = chapters.get(groupPosition).knowledgeList;
        int count = 0;
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i).task_list != null) {
                if (index < parts.get(i).task_list.size()) {
                    break;
                } else {
                    index -= parts.get(i).task_list.size();
                }
            }
            count++;
        }

        return chapters.get(groupPosition).knowledgeList.get(count).task_list.get(index);
    }

    /**
     * Receives the group position of each tap. Edit-mode callbacks also get the tapped task, or
     * the chapter's selection flag as it was before the tap.
     */
    public interface OnChapterKnowledgeClickListener {
        void onChapterItemClick(int groupPosition);

        void onKnowledgeItemClick(CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean part, int groupPosition);

        void onEditModeKnowledgeItemClick(CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean part, int groupPosition);

        void onEditModeChapterItemClick(int groupPosition, boolean selected);
    }
}

/*
 * Shows chapters as expandable groups, with each chapter's parts looked up in a separate map keyed
 * by chapter id rather than stored in the chapter. Each child lookup goes through getGroupId,
 * which returns chapter_id and is narrowed to an int by getChapterId for use as the map key.
 * setData replaces both collections together. Group rows show a completed/total count or a finish
 * image. Child rows show a progress bar, a finish count and a status tag chosen from the task and
 * paper state. No click handling is set up here, and rows are recycled through holders stored as
 * view tags.
 */
package com.zaltenex.newclass.cloudschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrono.data.server.entity.CSWeiKeChapterBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.widget.TreeNodeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程微课目录列表adapter
 *
 */
public class CSWeiKeExpandListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Sets the group order. Each group's children come from partsByChapter, looked up by that
     * chapter's chapter_id.
     */
    private List<CSWeiKeChapterBean> chapters = new ArrayList<>();
    /**
     * A chapter with no entry here counts as having zero children in getChildrenCount. getPart,
     * getChild, getChildId and getChildView, however, use the map value directly, so they should
     * only be called for chapters that have an entry.
     */
    private Map<Integer, List<CSWeiKeChapterBean.CSWeiKeChapterPartBean>> partsByChapter = new HashMap<>();
    private Context context;

    public CSWeiKeExpandListViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both collections are cleared first so old and new data never mix. A null argument leaves
     * that collection empty. The list and map entries are copied into the adapter's own
     * collections, while the beans themselves are shared with the caller.
     */
    public void setData(List<CSWeiKeChapterBean> chapters, Map<Integer, List<CSWeiKeChapterBean.CSWeiKeChapterPartBean>> partsByChapter) {
        this.chapters.clear();
        this.partsByChapter.clear();
        if (chapters != null) {
            this.chapters.addAll(chapters);
        }
        if (partsByChapter != null) {
            this.partsByChapter.putAll(partsByChapter);
        }
    }

    public CSWeiKeChapterBean.CSWeiKeChapterPartBean getPart(int groupPosition, int childPosition) {
        return partsByChapter.get(getChapterId(groupPosition)).get(childPosition);
    }

    public CSWeiKeChapterBean getChapter(int groupPosition) {
        return chapters.get(groupPosition);
    }

    public List<CSWeiKeChapterBean> getChapters() {
        return chapters;
    }

    @Override
    public int getGroupCount() {
        return chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter missing from the map reports 0 children instead of failing.
        return partsByChapter.get(getChapterId(groupPosition)) == null ? 0 : partsByChapter.get(getChapterId(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return partsByChapter.get(getChapterId(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // A null chapter element gives id 0, which getChapterId then uses as a map key.
        return chapters.get(groupPosition) == null ? 0 : chapters.get(groupPosition).chapter_id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return partsByChapter.get(getChapterId(groupPosition)).get(childPosition).part_id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CSWeiKeGroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cs_weike_chapter_layout, parent, false);
            holder = new CSWeiKeGroupHolder();
            holder.rootView = convertView.findViewById(R.id.item_cs_chapter_root_view);
            holder.treeNodeView = (TreeNodeView) convertView.findViewById(R.id.item_cs_chapter_tree_node_view);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_cs_chapter_title_view);
            holder.finishCountView = (TextView) convertView.findViewById(R.id.item_cs_chapter_finish_count_view);
            holder.finishImage = (ImageView) convertView.findViewById(R.id.item_cs_chapter_finish_img_view);
        } else {
            holder = (CSWeiKeGroupHolder) convertView.getTag();
        }
        CSWeiKeChapterBean groupItem = chapters.get(groupPosition);
        holder.titleView.setText(groupItem.title);
        holder.treeNodeView.setLevel(0);
        holder.treeNodeView.setState(isExpanded);
        // Displayed as complete/count, for example "3/5".
        holder.finishCountView.setText(groupItem.complete + "/" + groupItem.count);
        // When is_finished is 2, the finish image replaces the count. INVISIBLE rather than GONE
        // keeps both views' space, so the row layout does not shift.
        if (groupItem.is_finished == 2) {
            holder.finishImage.setVisibility(View.VISIBLE);
            holder.finishCountView.setVisibility(View.INVISIBLE);
        } else {
            holder.finishImage.setVisibility(View.INVISIBLE);
            holder.finishCountView.setVisibility(View.VISIBLE);
        }

        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CSWeiKeChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cs_weike_part_layout, parent, false);
            childHolder = new CSWeiKeChildHolder();
            childHolder.rootView = convertView.findViewById(R.id.item_cs_part_root_view);
            childHolder.treeNodeView = (TreeNodeView) convertView.findViewById(R.id.item_cs_part_tree_node_view);
            childHolder.titleView = (TextView) convertView.findViewById(R.id.item_cs_part_tree_text_view);
            childHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_cs_part_capacity_progress);
            childHolder.finishCountView = (TextView) convertView.findViewById(R.id.item_cs_part_tree_finish_count_view);
            childHolder.learnStatusView = (TextView) convertView.findViewById(R.id.item_cs_part_learn_status_tag_view);
        } else {
            childHolder = (CSWeiKeChildHolder) convertView.getTag();
        }

        CSWeiKeChapterBean.CSWeiKeChapterPartBean part = partsByChapter.get(getChapterId(groupPosition)).get(childPosition);
        childHolder.treeNodeView.setLevel(1);
        childHolder.treeNodeView.setIsLast(isLastChild);
        childHolder.treeNodeView.refreshView();
        childHolder.titleView.setText(part.title);

        // The count-0 check keeps the division below from dividing by zero. Progress is an integer
        // percentage: complete 3 of count 4 gives 300/4 = 75, and 1 of 3 truncates to 33.
        if (part.task == null || part.task.count == 0) {
            childHolder.progressBar.setProgress(0);
            childHolder.finishCountView.setText(part.getFinishCount());
        } else {
            childHolder.progressBar.setProgress(part.task.complete * 100 / part.task.count);
            childHolder.finishCountView.setText(part.getFinishCount());
        }
        // A part with no tasks gets its tag from the paper alone. If there is no paper, or
        // paper_num is 0, the tag is hidden. A paper with status 0 shows tag 0, and any other
        // status shows tag 2.
        if (part.task == null || part.task.count == 0) {  // 没有任务
            if (part.paper == null || part.paper.paper_num == 0) {    // 没有试卷
                childHolder.learnStatusView.setVisibility(View.INVISIBLE);
            } else {        // 有试卷
                if (part.paper.status == 0) {
                    bindStatusTag(childHolder.learnStatusView, 0);
                } else {
                    bindStatusTag(childHolder.learnStatusView, 2);
                }
            }
        } else {
            // With tasks present, is_finished 2 always shows tag 2. If all tasks are complete, tag
            // 2 is shown unless there is a paper with status 0, which shows tag 0 instead. Partly
            // done tasks hide the tag.
            if (part.is_finished == 2) {  // 已完成
                bindStatusTag(childHolder.learnStatusView, 2);
            } else if (part.task.complete == part.task.count) {   // 未完成但任务已全部完成
                if (part.paper == null || part.paper.paper_num == 0 || part.paper.status != 0) {
                    bindStatusTag(childHolder.learnStatusView, 2);
                } else {
                    bindStatusTag(childHolder.learnStatusView, 0);
                }
            } else {
                childHolder.learnStatusView.setVisibility(View.INVISIBLE);
            }

        }
        convertView.setTag(childHolder);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class CSWeiKeGroupHolder {
        View rootView;
        TreeNodeView treeNodeView;
        TextView titleView;
        TextView finishCountView;
        ImageView finishImage;
    }

    static class CSWeiKeChildHolder {
        View rootView;
        TreeNodeView treeNodeView;
        TextView titleView;
        ProgressBar progressBar;
        TextView finishCountView;
        TextView learnStatusView;
    }

    /**
     * Narrows getGroupId's long value to the Integer key type of partsByChapter.
     */
    private int getChapterId(int groupPosition) {
        return (int) getGroupId(groupPosition);
    }

    /**
     * Status 0 and status 2 each set the text, colour and border background and make the tag
     * visible. Status 1 hides it, and any other value leaves the view untouched. The shown callers
     * pass only 0 or 2.
     */
    private void bindStatusTag(TextView statusTagView, int status) {
        switch (status) {
            case 0:
                statusTagView.setText("未做题");
                statusTagView.setTextColor(context.getResources().getColor(R.color.cs_weike_part_not_learn_color));
                statusTagView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_border_part_not_learn_color));
                statusTagView.setVisibility(View.VISIBLE);
                break;
            case 2:
                statusTagView.setText("已完成");
                statusTagView.setTextColor(context.getResources().getColor(R.color.cs_weike_part_learn_finish_color));
                statusTagView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_border_part_learn_finish_color));
                statusTagView.setVisibility(View.VISIBLE);
                break;
            case 1:
                statusTagView.setVisibility(View.INVISIBLE);
                break;
        }
    }
}

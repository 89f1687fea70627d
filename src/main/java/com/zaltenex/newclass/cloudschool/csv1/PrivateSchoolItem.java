/*
 * Holds one row of the private-school list: a group header, a lesson task, a micro-lesson or an
 * evaluation homework, with viewType telling the adapter which one. setKnowledge and setHomework
 * set the payload and viewType together. setTask leaves viewType alone, so a new item stays at the
 * int default 0, the header type, until it is set. Items sort ascending by sortOrder.
 */
package com.zaltenex.newclass.cloudschool.csv1;

import androidx.annotation.NonNull;

import com.velrono.data.server.entity.PrivateSchoolTask;

public class PrivateSchoolItem implements Comparable {
    public PrivateSchoolDownloadItem downloadItem;  // 如果是【录播课】，则有该属性
    // 课程任务
    public PrivateSchoolTask task;
    // 【微课】
    public PrivateSchoolTask.KnowledgeDto knowledge;
    // 【评测作业】
    public PrivateSchoolTask.CSTaskHomeWork homework;

    public int sortOrder;       // 课程排序字段
    public String name;         // 课程组，分组标题
    public int categoryId;      // 课程组的科目ID

    public int viewType; // 对应于Adapter的viewtype
    // 底部分隔线的显示模式
    public int dividerStyle;

    static final int LIVE_LESSON = 1; // 课程任务
    static final int CATEGORY_GROUP_CHILD = 2; // 微课－科目（预习，复习等）下的每一节课子项
    static final int HOME_WORK = 3; // 评测任务的具体条目

    public void setTask(PrivateSchoolTask task) {
        this.task = task;
    }

    public void setKnowledge(PrivateSchoolTask task, PrivateSchoolTask.KnowledgeDto knowledge) {
        this.viewType = CATEGORY_GROUP_CHILD;
        this.knowledge = knowledge;
        this.task = task;
    }

    public void setHomework(PrivateSchoolTask task, PrivateSchoolTask.CSTaskHomeWork homework) {
        this.viewType = HOME_WORK;
        this.homework = homework;
        this.task = task;
    }

    /**
     * The cast is unchecked, so comparing with anything other than a PrivateSchoolItem throws
     * ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return compareSortOrder((PrivateSchoolItem) o);
    }

    /**
     * Uses explicit branches instead of subtraction, so extreme values cannot overflow. A
     * sortOrder of 3 against 5 gives -1, and equal orders give 0.
     */
    public int compareSortOrder(@NonNull PrivateSchoolItem other) {
        if (this.sortOrder > other.sortOrder) {
            return 1;
        } else if (this.sortOrder == other.sortOrder) {
            return 0;
        } else {
            return -1;
        }
    }
}

/*
 * Task in a study plan as sent by the server, with snake_case JSON keys mapped onto camelCase
 * fields. A task can carry a TaskDetail, a list of homework sets and a list of knowledge results.
 * The STATE_ and TYPE_ constants name codes, and getTaskType uses the TYPE_ ones to produce a
 * label. Equality compares the id alone.
 */
package com.velrono.data.server.entity;

import com.velrono.data.db.entity.DBDetailTask;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class PrivateSchoolTask {
    public int id;
    public int type;
    public String title;
    public String remark;
    @SerializedName("category_id")
    public int categoryId;
    @SerializedName("first_category")
    public int firstCategory;
    @SerializedName("second_category")
    public int secondCategory;
    @SerializedName("category_name")
    public String categoryName;
    @SerializedName("plan_id")
    public int planId;
    @SerializedName("end_time")
    public long endTime;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("short_title")
    public String shortTitle;
    public int status;
    public String classes;
    public int hours;
    public String ip;
    @SerializedName("create_date")
    public long createDate;
    @SerializedName("del_flag")
    public String delFlag;
    @SerializedName("group_id")
    public int groupId;
    @SerializedName("is_new_record")
    public boolean isNewRecord;
    /**
     * The JSON key update_date fills the field named updateData.
     */
    @SerializedName("update_date")
    public long updateData;
    @SerializedName("phase_id")
    public int phaseId;
    public int sort;

    /**
     * Has no SerializedName annotation, so Gson matches it only by the key dbDetailTask; otherwise
     * it stays null.
     */
    public DBDetailTask dbDetailTask;
    /**
     * 直播/录播对象
     */
    @SerializedName("task_detail")
    public TaskDetail mTaskDetail;

    /**
     * 做作业
     */
    @SerializedName("homework")
    public List<CSTaskHomeWork> mHomeWorkList;

    /**
     * The annotation key must match the server spelling, knowlegde_dtos, exactly, or the list
     * stays null.
     */
    @SerializedName("knowlegde_dtos")
    public List<KnowledgeDto> mKnowledgeDtos;

    /**
     * 直播和录播
     */
    public static class TaskDetail {
        public int id;
        @SerializedName("detail_id")
        public int detailId;
        @SerializedName("course_id")
        public int courseId;
        @SerializedName("lesson_id")
        public int lessonId;
        @SerializedName("classes_id")
        public int classesId;
        public String content;
        public int patten;
        public int type;
        @SerializedName("is_send")
        public String isSend;

        @SerializedName("pak_url")
        public String pak_url;
    }

    public static class CSTaskHomeWork {
        @SerializedName("question_ids")
        public List<Long> questionIds;
        @SerializedName("lesson_id")
        public int lessonId;
        @SerializedName("course_id")
        public int courseId;
        @SerializedName("task_id")
        public int taskId;
        @SerializedName("group_id")
        public int groupId;
        /**
         * qTotal and title have no SerializedName annotation, so their JSON keys must match the
         * field names as written.
         */
        public int qTotal;
        public String title;
    }

    public static class KnowledgeDto {
        @SerializedName("knowledge_id")
        public int knowledgeId;
        @SerializedName("knowledge_name")
        public String knowledgeName;
        @SerializedName("passed_percentage")
        public int passedPercentAge;
        /**
         * Gson reads result from the key restult, so changing the annotation's key breaks the
         * mapping.
         */
        @SerializedName("restult")
        public int result;
        @SerializedName("lesson_id")
        public int lessonId;
    }

    /**
     * Marker annotation with no members; source retention means it is discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskType {
    }

    public static final int STATE_UNDO = 0; //未学习
    public static final int STATE_FINISH = 2; //已完成
    public static final int STATE_STUDYING = 1; //学习中

    /**
     * The type codes are not contiguous: 1, 4 and 5 have no constant and fall to the default label
     * in getTaskType.
     */
    public static final int TYPE_RECORD = 0; // 录播
    public static final int TYPE_PAPER = 2; // 试卷
    public static final int TYPE_QA = 3; //问答
    public static final int TYPE_LIVE = 6; //直播
    public static final int TYPE_DOWNLOAD = 7; //资料下载

    /**
     * Maps type to a label through a switch on the constants above; any other code, such as 4,
     * gets the label for other.
     */
    public String getTaskType() {
        switch (type) {
            case TYPE_RECORD:
                return "录播";
            case TYPE_PAPER:
                return "试卷";
            case TYPE_QA:
                return "答疑";
            case TYPE_LIVE:
                return "直播";
            case TYPE_DOWNLOAD:
                return "资料";
            default:
                return "其他";
        }
    }

    /**
     * Tasks count as equal when their ids match; all other fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        PrivateSchoolTask task = (PrivateSchoolTask) obj;
        return task.id == this.id;
    }
}

/*
 * Gson-mapped set of tasks plus a paper record, with each task carrying a nested knowledge bean.
 * Task and paper beans can also be filled from local database entities through their convert
 * methods, which overwrite the fields in place and return the same instance for chaining.
 */
package com.velrono.data.server.entity;

import com.velrono.data.db.entity.DBCSWeiKeTask;
import com.velrono.data.db.entity.DBCSWeiKeTaskPaper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CSWeiKePartTaskListBean implements Serializable {

    @SerializedName("task_list")
    public List<CSWeiKePartTaskBean> taskList;
    public CSWeiKePartPaperBean paper;

    public static class CSWeiKePartTaskBean implements Serializable {

        public boolean isSelected;//是否选中

        public static final int ADD_COLLECTION_KNOWLEDGE = 1;// 添加收藏知识点
        public static final int CANCEL_COLLECTION_KNOWLEDGE = 2;// 取消收藏知识点

        /**
         * Download id and status are not set by convertByDBWeiKeTask, so they keep their previous
         * values after a conversion.
         */
        public long mDownloadId;
        public int mDownloadStatus;
        public int status;

        @SerializedName("task_id")
        public int taskId;
        @SerializedName("knowledge_id")
        public int knowledgeId;
        @SerializedName("lesson_id")
        public int lessonId; //课程id

        public String title;  //当前试题标题
        public int collection;
        public CSWeiKePartKnowledgeBean knowledge;

        /**
         * Copies the task fields and builds a fresh knowledge bean from the same row, so the
         * knowledge id always equals the task's knowledgeId; knowledge.openStatus, isSelected and
         * the download fields are left untouched, defaulting to 0 or false on a new bean.
         */
        public CSWeiKePartTaskBean convertByDBWeiKeTask(DBCSWeiKeTask weiKeTask) {
            this.taskId = weiKeTask.getTaskId();
            this.knowledgeId = weiKeTask.getKnowledgeId();
            this.lessonId = weiKeTask.getSafeLessonId();
            this.title = weiKeTask.getTaskTitle();
            this.collection = weiKeTask.getCollection();
            this.status = weiKeTask.getTaskStatus();
            this.knowledge = new CSWeiKePartKnowledgeBean();
            this.knowledge.knowledgeId = weiKeTask.getKnowledgeId();
            this.knowledge.title = weiKeTask.getKnowledgeTitle();
            this.knowledge.desc = weiKeTask.getKnowledgeDesc();
            this.knowledge.highFrequency = weiKeTask.getKnowledgeHighFrequency();
            return this;
        }
    }

    public static class CSWeiKePartKnowledgeBean implements Serializable {

        @SerializedName("knowledge_id")
        public int knowledgeId;
        public String title; // 知识点标题
        public String desc;// 知识点描述
        @SerializedName("high_frequency")
        public int highFrequency;//高频率标记
        @SerializedName("status")
        public int openStatus;
    }

    public static class CSWeiKePartPaperBean implements Serializable {

        @SerializedName("paper_id")
        public int paperId;
        public String title;
        @SerializedName("last_answer_time")
        public long lastAnswerTime;//上次作答时间
        public float score;//上次得分

        /**
         * The score is truncated to a whole number before being stored in the float field, e.g. a
         * stored 87.5 becomes 87.0.
         */
        public CSWeiKePartPaperBean convertByDBWeiKeTaskPaper(DBCSWeiKeTaskPaper weiKeTaskPaper) {
            this.paperId = weiKeTaskPaper.getPaperId();
            this.title = weiKeTaskPaper.getTitle();
            this.lastAnswerTime = weiKeTaskPaper.getLastAnswerTime();
            this.score = weiKeTaskPaper.getScore().intValue();
            return this;
        }
    }
}

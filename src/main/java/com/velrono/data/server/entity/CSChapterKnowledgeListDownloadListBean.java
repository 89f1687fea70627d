/*
 * Serializable download list for one part: a partId, a title, and task_list entries. Each entry
 * extends CSWeiKeDownloadBean and may hold a lesson with a package URL and a knowledge item. Every
 * field is public and there is no logic.
 */
package com.velrono.data.server.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CSChapterKnowledgeListDownloadListBean implements Serializable {
    public int partId;
    public List<CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean> task_list;
    public String title;

    public static class CSChapterPartDownloadBean extends CSWeiKeDownloadBean implements Serializable {
        public int csDownloadStatus;
        public long downloadId;
        public boolean isSelected;
        public CSChapterPartDownloadKnowledgeBean knowledge;
        /**
         * knowledgeId here is a boxed Integer that may be null, while knowledge.knowledgeId is a
         * plain int that defaults to 0.
         */
        public Integer knowledgeId;
        public CSChapterPartDownloadLessonBean lesson;
        public Integer lessonId;
        public Integer status;
        public Integer taskId;
        public String title;
    }

    public static class CSChapterPartDownloadLessonBean implements Serializable {
        /**
         * Gson maps the JSON key pak_url to this field. Renaming the Java field keeps parsing
         * working, but changing the annotation value breaks it.
         */
        @SerializedName("pak_url")
        public String pakUrl;
    }

    public static class CSChapterPartDownloadKnowledgeBean implements Serializable {
        public int knowledgeId;
        public String title;
    }
}

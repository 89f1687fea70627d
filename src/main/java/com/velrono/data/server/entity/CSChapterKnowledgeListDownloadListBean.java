package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.List;

public class CSChapterKnowledgeListDownloadListBean implements Serializable {
    public int partId;
    public List<CSChapterKnowledgeListDownloadListBean.CSChapterPartDownloadBean> task_list;
    public String title;

    public static class CSChapterPartDownloadBean implements Serializable {
        public int csDownloadId;
        public int csDownloadStatus;
        public String csDownloadTitle;
        public String csDownloadUrl;
        public int csLessonId;
        public int csTaskId;
        public int downloadId;
        public boolean isSelected;
        public CSChapterPartDownloadKnowledgeBean knowledge;
        public Integer knowledgeId;
        public String lesson;
        public Integer lessonId;
        public Integer status;
        public Integer taskId;
        public String title;
    }

    public static class CSChapterPartDownloadKnowledgeBean implements Serializable {
        public String knowledgeId;
        public String title;
    }
}

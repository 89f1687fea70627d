/*
 * Nests a task's details for Gson mapping: the root holds a part with its title, and a task. The
 * task holds a lesson id, the lesson's hd, md and sd video urls and pak url, and a knowledge
 * entry. Two fields take their JSON names from @SerializedName rather than from their Java names.
 */
package com.velrono.data.server.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CSWeiKeTaskInfoBean implements Serializable {
    public CSWeiKeTaskDetailPart part;
    public CSWeiKeTaskDetailTask task;

    public static class CSWeiKeTaskDetailPart implements Serializable {
        public String title;
    }

    public static class CSWeiKeTaskDetailTask implements Serializable {
        @SerializedName("lesson_id")
        public int lessonId;
        public CSWeiKeTaskDetailLesson lesson;
        public CSWeiKeTaskDetailKnowledge knowledge;
    }

    public static class CSWeiKeTaskDetailKnowledge implements Serializable {
        /** The knowledge's "status": 1 when it is open. */
        @SerializedName("status")
        public int openStatus;
        public String h5_desc;
    }

    public static class CSWeiKeTaskDetailLesson implements Serializable {
        public String hdVideoUrl;
        /**
         * The lesson's own boxed lessonId can be null apart from the task's int lessonId.
         */
        public Integer lessonId;
        public String mPakUrl;
        public String mdVideoUrl;
        public String sdVideoUrl;
    }
}

/*
 * Describes a live checkpoint through three nested parts. The course part holds an id and a name.
 * The live part holds entry ids and a last lesson id. The paper part holds a score and a last
 * answer time. CheckPointTypePaperDetail reuses the paper part on its own.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class CheckPointTypeLiveDetail implements Serializable {
    public CheckPointTypeLiveDetail.CheckPointTypeLiveCourseDetail course;
    public CheckPointTypeLiveDetail.CheckPointTypeEnterLiveDetail live;
    public CheckPointTypeLiveDetail.CheckPointTypeLivePaperChildDetail paper;

    public static class CheckPointTypeLiveCourseDetail implements Serializable {
        public int id;
        public String name;
    }

    public static class CheckPointTypeEnterLiveDetail implements Serializable {
        public int lastLessonId;
        public String name;
        /**
         * sid and topid are longs, unlike lastLessonId, which is an int here.
         */
        public long sid;
        public long topid;
    }

    public static class CheckPointTypeLivePaperChildDetail implements Serializable {
        public long last_answer_time;
        public String name;
        public int paper_id;
        public int score;
    }
}

/*
 * A live session's ids, name, status, and start and end times, with its lesson ids as an int
 * array. liveLessonId and liveLessonName are private and are reached through accessors.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class StageLive implements Serializable {
    public long end_time;
    public int hqLessonId;
    public long id;
    public long lastLessonId;
    /**
     * lesson_id is an array field, so it is null until something assigns it.
     */
    public int[] lesson_id;
    public String name;
    public long sid;
    public long start_time;
    public int status;
    public long topid;
    private int liveLessonId;
    private String liveLessonName;

    public int getLiveLessonId() {
        return liveLessonId;
    }

    public void setLiveLessonId(int liveLessonId) {
        this.liveLessonId = liveLessonId;
    }

    public String getLiveLessonName() {
        return liveLessonName;
    }

    public void setLiveLessonName(String liveLessonName) {
        this.liveLessonName = liveLessonName;
    }
}

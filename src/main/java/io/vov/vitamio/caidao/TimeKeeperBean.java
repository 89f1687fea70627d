/*
 * Serializable holder of one user's play-time record for one lesson, with lesson and course ids, a
 * user id, an int completion flag and three long times. Each field has a plain getter and setter,
 * and there are no checks or derived values.
 */
package io.vov.vitamio.caidao;

import java.io.Serializable;

/**
 * Play-time record of one lesson: session time, position, running total, completion flag.
 */
public class TimeKeeperBean implements Serializable {
    /**
     * There is no constructor that sets fields, so each one keeps its default (0, or null for
     * userId) until its setter runs.
     */
    private int lessonId;
    private int courseId;
    private String userId;
    /**
     * Stored as an int, with no range check here.
     */
    private int completed;
    private long currentTime;
    private long currentPosition;
    private long totalPlayTime;

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public long getTotalPlayTime() {
        return totalPlayTime;
    }

    public void setTotalPlayTime(long totalPlayTime) {
        this.totalPlayTime = totalPlayTime;
    }
}

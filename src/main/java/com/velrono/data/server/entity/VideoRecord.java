/*
 * Serializable playback record for one lesson, kept in private fields with plain getters and
 * setters.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class VideoRecord implements Serializable {
    private long duration;
    private int lessonId;
    /**
     * Held as an int while duration is a long, so values given to setPosition must fit an int.
     */
    private int position;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

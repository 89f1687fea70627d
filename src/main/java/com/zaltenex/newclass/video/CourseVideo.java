/*
 * Extends the base video resource with course-playback state: start and end times, last and start
 * positions, watched duration, speed, free preview count, section ids, title, type and resource
 * type. Most fields are plain values behind getters and setters. The only logic is the validity
 * check, which uses the inherited playable-url selection, and the section-id presence check.
 */
package com.zaltenex.newclass.video;

import java.io.Serializable;
import java.util.List;

public class CourseVideo extends VideoResource implements Serializable {
    private long startTime;
    private long endTime;
    private int lastPosition;
    // 速度
    private int speed = 1;

    // 试看时长
    private int freeCount;
    private List<Long> sectionIds;
    // 已播放时长
    private int watchedDuration;
    // title
    private String title;
    /**
     * Type starts at 0 until setType changes it.
     */
    private int type =0;

    /**
     * A video can be played when it has a direct url or a definition url.
     */
    public boolean isResourceValid() {
        // Relies on the inherited getPlayableUrl, so validity follows its order: direct url, then
        // the preferred definition level, then levels 1 to 3. If all of them are null or empty,
        // the video is invalid.
        return !android.text.TextUtils.isEmpty(getPlayableUrl());
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Speed starts at 1, and this class has no setter for it.
     */
    public int getSpeed() {
        return speed;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int position) {
        this.lastPosition = position;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public List<Long> getSectionIds() {
        return sectionIds;
    }

    public void setSectionIds(List<Long> sectionIds) {
        this.sectionIds = sectionIds;
    }

    public boolean hasSectionIds() {
        // A null list and an empty list both give false, so callers can use this instead of
        // checking for null before size.
        return sectionIds != null && sectionIds.size() > 0;
    }

    /**
     * This class has no setter for freeCount, so it stays at the default 0 unless it is filled
     * some other way.
     */
    public int getFreeCount() {
        return freeCount;
    }

    public int getWatchedDuration() {
        return watchedDuration;
    }

    public void setWatchedDuration(int watchedDuration) {
        this.watchedDuration = watchedDuration;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // 开始播放位置(毫秒)
    private long startPosition;
    // 资源类型: 1 视频
    private int resourceType = 1;

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }
}

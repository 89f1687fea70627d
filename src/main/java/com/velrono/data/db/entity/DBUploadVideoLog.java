/*
 * Holds one row of the DBUPLOAD_VIDEO_LOG table as a mutable object that the matching DAO fills
 * and reads. Fields are boxed, so a SQL NULL is held as null. getSafeId gives callers a primitive
 * int in place of the nullable Long id.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBUPLOAD_VIDEO_LOG" (greenDAO).
 */
public class DBUploadVideoLog {

    /**
     * Null until inserted, then it holds the SQLite row id.
     */
    private Long id;
    private Integer playStatus;
    private Integer sourceId;
    private Integer sourceType;
    private Integer upLessonId;
    /**
     * Kept as one String; this class does not parse it.
     */
    private String upLoadJson;
    private Long upStartTime;
    private Long upUserId;

    public DBUploadVideoLog() {
    }

    public DBUploadVideoLog(Long id) {
        this.id = id;
    }

    public DBUploadVideoLog(Long id, Integer playStatus, Integer sourceId, Integer sourceType, Integer upLessonId, String upLoadJson, Long upStartTime, Long upUserId) {
        this.id = id;
        this.playStatus = playStatus;
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        this.upLessonId = upLessonId;
        this.upLoadJson = upLoadJson;
        this.upStartTime = upStartTime;
        this.upUserId = upUserId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(Integer playStatus) {
        this.playStatus = playStatus;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public Integer getUpLessonId() {
        return upLessonId;
    }

    public void setUpLessonId(Integer upLessonId) {
        this.upLessonId = upLessonId;
    }

    public String getUpLoadJson() {
        return upLoadJson;
    }

    public void setUpLoadJson(String upLoadJson) {
        this.upLoadJson = upLoadJson;
    }

    public Long getUpStartTime() {
        return upStartTime;
    }

    public void setUpStartTime(Long upStartTime) {
        this.upStartTime = upStartTime;
    }

    public Long getUpUserId() {
        return upUserId;
    }

    public void setUpUserId(Long upUserId) {
        this.upUserId = upUserId;
    }

    /** id, or 0 when it is not set. */
    public int getSafeId() {
        // The result equals the id only while the id fits in an int, up to 2147483647. Beyond
        // that, intValue keeps just the low 32 bits, so 2147483648 comes back as -2147483648.
        return id == null ? 0 : id.intValue();
    }
}

/*
 * Holds one row of the DBCSPRO_VIDEO_PLAY_RECORD table as a mutable object that
 * DBCSProVideoPlayRecordDao reads and writes. Every field is boxed, so null stands for an SQL
 * NULL.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBCSPRO_VIDEO_PLAY_RECORD" (greenDAO).
 */
public class DBCSProVideoPlayRecord {

    /**
     * Null until the row is inserted; the DAO then stores the _id that SQLite assigned.
     */
    private Long id;
    private Integer courseId;
    private Long knowledgeId;
    /**
     * Stored as a plain INTEGER with no unit or range enforced, so any long value, including a
     * negative one, is written unchanged.
     */
    private Long lastPlayPosition;
    private Integer lessonId;
    private Long userId;
    private Integer weikeId;

    public DBCSProVideoPlayRecord() {
    }

    public DBCSProVideoPlayRecord(Long id) {
        this.id = id;
    }

    /**
     * Parameter order must match the cursor column order used by the DAO's readEntity, which
     * passes the seven columns by position.
     */
    public DBCSProVideoPlayRecord(Long id, Integer courseId, Long knowledgeId, Long lastPlayPosition, Integer lessonId, Long userId, Integer weikeId) {
        this.id = id;
        this.courseId = courseId;
        this.knowledgeId = knowledgeId;
        this.lastPlayPosition = lastPlayPosition;
        this.lessonId = lessonId;
        this.userId = userId;
        this.weikeId = weikeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public Long getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(Long knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public Long getLastPlayPosition() {
        return lastPlayPosition;
    }

    public void setLastPlayPosition(Long lastPlayPosition) {
        this.lastPlayPosition = lastPlayPosition;
    }

    public Integer getLessonId() {
        return lessonId;
    }

    public void setLessonId(Integer lessonId) {
        this.lessonId = lessonId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getWeikeId() {
        return weikeId;
    }

    public void setWeikeId(Integer weikeId) {
        this.weikeId = weikeId;
    }
}

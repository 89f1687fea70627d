/*
 * Holds one DBQUESTION_RECORD row: a nullable Long key plus eight nullable fields, of which
 * recordJson and userId are text and the other six are Integer. Every field defaults to null, so a
 * fresh object inserts a row of NULL columns. The full constructor takes values in column order,
 * the same order the matching DAO uses when reading a cursor. The getSafe accessors unbox five of
 * the six Integer fields to int with 0 for null, and they return userId as a non-null String.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBQUESTION_RECORD" (greenDAO).
 */
public class DBQuestionRecord {

    private Long id;
    private Integer courseId;
    private Integer lastPosition;
    private Integer lessonId;
    private Integer paperId;
    private Integer practiceTime;
    private String recordJson;
    private Integer source;
    private String userId;

    public DBQuestionRecord() {
    }

    public DBQuestionRecord(Long id) {
        this.id = id;
    }

    /**
     * Parameter order follows column ordinals 0 to 8. Swapping two arguments of the same type,
     * such as lessonId and paperId, still compiles but stores each value in the other's field.
     */
    public DBQuestionRecord(Long id, Integer courseId, Integer lastPosition, Integer lessonId, Integer paperId, Integer practiceTime, String recordJson, Integer source, String userId) {
        this.id = id;
        this.courseId = courseId;
        this.lastPosition = lastPosition;
        this.lessonId = lessonId;
        this.paperId = paperId;
        this.practiceTime = practiceTime;
        this.recordJson = recordJson;
        this.source = source;
        this.userId = userId;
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

    public Integer getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(Integer lastPosition) {
        this.lastPosition = lastPosition;
    }

    public Integer getLessonId() {
        return lessonId;
    }

    public void setLessonId(Integer lessonId) {
        this.lessonId = lessonId;
    }

    public Integer getPaperId() {
        return paperId;
    }

    public void setPaperId(Integer paperId) {
        this.paperId = paperId;
    }

    public Integer getPracticeTime() {
        return practiceTime;
    }

    public void setPracticeTime(Integer practiceTime) {
        this.practiceTime = practiceTime;
    }

    public String getRecordJson() {
        return recordJson;
    }

    public void setRecordJson(String recordJson) {
        this.recordJson = recordJson;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** lastPosition, or 0 when it is not set. */
    public int getSafeLastPosition() {
        // Unboxing happens only on the non-null branch: a stored 7 gives 7 and null gives 0, so
        // callers cannot tell an unset position from position 0.
        return lastPosition == null ? 0 : lastPosition;
    }

    /** lessonId, or 0 when it is not set. */
    public int getSafeLessonId() {
        return lessonId == null ? 0 : lessonId;
    }

    /** paperId, or 0 when it is not set. */
    public int getSafePaperId() {
        return paperId == null ? 0 : paperId;
    }

    /** practiceTime, or 0 when it is not set. */
    public int getSafePracticeTime() {
        return practiceTime == null ? 0 : practiceTime;
    }

    /** source, or 0 when it is not set. */
    public int getSafeSource() {
        return source == null ? 0 : source;
    }

    /** userId, or an empty textan empty text when it is not set. */
    public String getSafeUserId() {
        // The result is never null, so callers can use String methods on it without a check.
        return userId == null ? "" : userId;
    }
}

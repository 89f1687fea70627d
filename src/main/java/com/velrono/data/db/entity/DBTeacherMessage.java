/*
 * Holds one row of the DBTEACHER_MESSAGE table as a mutable object that the matching DAO fills
 * from a cursor and reads back when it binds insert or update statements. Every field is a boxed
 * type, so a SQL NULL is held as Java null.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBTEACHER_MESSAGE" (greenDAO).
 */
public class DBTeacherMessage {

    /**
     * Null until the row has been inserted; the DAO then writes the SQLite row id here.
     */
    private Long id;
    private Long createDate;
    private Long feedbackDate;
    private String message;
    private Long uid;
    private Long updateDate;

    public DBTeacherMessage() {
    }

    public DBTeacherMessage(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the table's column order, which the DAO relies on when it builds an entity
     * from a cursor row.
     */
    public DBTeacherMessage(Long id, Long createDate, Long feedbackDate, String message, Long uid, Long updateDate) {
        this.id = id;
        this.createDate = createDate;
        this.feedbackDate = feedbackDate;
        this.message = message;
        this.uid = uid;
        this.updateDate = updateDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public Long getFeedbackDate() {
        return feedbackDate;
    }

    public void setFeedbackDate(Long feedbackDate) {
        this.feedbackDate = feedbackDate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Long updateDate) {
        this.updateDate = updateDate;
    }
}

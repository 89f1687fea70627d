/*
 * Holds one row of the DBHOMEWORK_OPTION table as five nullable fields with plain getters and
 * setters and no logic of its own. DBHomeworkOptionDao builds instances through the five-argument
 * constructor, whose argument order matches the table's column order, and writes keys and
 * refreshed values back through the setters.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBHOMEWORK_OPTION" (greenDAO).
 */
public class DBHomeworkOption {

    private Long id;
    private Long tid;
    /**
     * seq is a String here, stored as TEXT, unlike the Integer seq of DBHomework.
     */
    private String seq;
    private String content;
    private Long homeworkId;

    public DBHomeworkOption() {
    }

    public DBHomeworkOption(Long id) {
        this.id = id;
    }

    public DBHomeworkOption(Long id, Long tid, String seq, String content, Long homeworkId) {
        this.id = id;
        this.tid = tid;
        this.seq = seq;
        this.content = content;
        this.homeworkId = homeworkId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTid() {
        return tid;
    }

    public void setTid(Long tid) {
        this.tid = tid;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(Long homeworkId) {
        this.homeworkId = homeworkId;
    }
}

/*
 * Holds one row of the task-paper table: a nullable long id, lastAnswerTime, paperId, partId,
 * score and title. DBCSWeiKeTaskPaperDao fills it through the six-argument constructor or the
 * setters when reading, and reads the getters when writing.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBCSWEI_KE_TASK_PAPER" (greenDAO).
 */
public class DBCSWeiKeTaskPaper {

    /**
     * Stays null until the object has been inserted; the DAO then sets it to the generated row id.
     */
    private Long id;
    /**
     * Unlike the other numeric fields this one is a Long, so it is stored and read back at 64
     * bits.
     */
    private Long lastAnswerTime;
    private Integer paperId;
    private Integer partId;
    private Integer score;
    private String title;

    public DBCSWeiKeTaskPaper() {
    }

    public DBCSWeiKeTaskPaper(Long id) {
        this.id = id;
    }

    public DBCSWeiKeTaskPaper(Long id, Long lastAnswerTime, Integer paperId, Integer partId, Integer score, String title) {
        this.id = id;
        this.lastAnswerTime = lastAnswerTime;
        this.paperId = paperId;
        this.partId = partId;
        this.score = score;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLastAnswerTime() {
        return lastAnswerTime;
    }

    public void setLastAnswerTime(Long lastAnswerTime) {
        this.lastAnswerTime = lastAnswerTime;
    }

    public Integer getPaperId() {
        return paperId;
    }

    public void setPaperId(Integer paperId) {
        this.paperId = paperId;
    }

    public Integer getPartId() {
        return partId;
    }

    public void setPartId(Integer partId) {
        this.partId = partId;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

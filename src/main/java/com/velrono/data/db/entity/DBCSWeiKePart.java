/*
 * Holds one row of the DBCSWEI_KE_PART table as plain fields. DBCSWeiKePartDao fills these fields
 * from a cursor and reads them back when binding insert and update statements. Every field is a
 * wrapper type, so null stands for a NULL column rather than zero. The full constructor takes its
 * values in the table's column order, which is the order readEntity passes them.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBCSWEI_KE_PART" (greenDAO).
 */
public class DBCSWeiKePart {

    /**
     * Primary key; it is null until the first insert, after which the DAO writes the SQLite row id
     * back through setId.
     */
    private Long id;
    private Integer chapterId;
    private Integer complete;
    private Integer count;
    private Integer isFinished;
    private Integer order;
    private Integer paperNum;
    private Integer paperStatus;
    private Integer partId;
    /**
     * The only String field; it maps to the one TEXT column, and every other field maps to an
     * INTEGER column.
     */
    private String title;
    private Integer weikeId;

    public DBCSWeiKePart() {
    }

    public DBCSWeiKePart(Long id) {
        this.id = id;
    }

    /**
     * Argument order must match the column order in DBCSWeiKePartDao.createTable, because
     * readEntity passes cursor columns 0 to 10 by position. Swapping two Integer parameters would
     * still compile but would store values in the wrong fields.
     */
    public DBCSWeiKePart(Long id, Integer chapterId, Integer complete, Integer count, Integer isFinished, Integer order, Integer paperNum, Integer paperStatus, Integer partId, String title, Integer weikeId) {
        this.id = id;
        this.chapterId = chapterId;
        this.complete = complete;
        this.count = count;
        this.isFinished = isFinished;
        this.order = order;
        this.paperNum = paperNum;
        this.paperStatus = paperStatus;
        this.partId = partId;
        this.title = title;
        this.weikeId = weikeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getComplete() {
        return complete;
    }

    public void setComplete(Integer complete) {
        this.complete = complete;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(Integer isFinished) {
        this.isFinished = isFinished;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getPaperNum() {
        return paperNum;
    }

    public void setPaperNum(Integer paperNum) {
        this.paperNum = paperNum;
    }

    public Integer getPaperStatus() {
        return paperStatus;
    }

    public void setPaperStatus(Integer paperStatus) {
        this.paperStatus = paperStatus;
    }

    public Integer getPartId() {
        return partId;
    }

    public void setPartId(Integer partId) {
        this.partId = partId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getWeikeId() {
        return weikeId;
    }

    public void setWeikeId(Integer weikeId) {
        this.weikeId = weikeId;
    }
}

/*
 * Holds one row of the DBCSWEI_KE_CHAPTER table as a mutable object loaded and saved by
 * DBCSWeiKeChapterDao. Every field is boxed, so an SQL NULL maps to a Java null.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBCSWEI_KE_CHAPTER" (greenDAO).
 */
public class DBCSWeiKeChapter {

    /**
     * Null until inserted; the DAO then sets it to the _id that SQLite assigned.
     */
    private Long id;
    private Integer categoryId;
    private Integer chapterId;
    /**
     * complete, count and isFinished are plain nullable Integers in INTEGER columns. Nothing
     * converts isFinished to a boolean or checks that count or complete lie in any range.
     */
    private Integer complete;
    private Integer count;
    private Integer isFinished;
    private Integer phaseId;
    private String title;
    private Integer weikeId;

    public DBCSWeiKeChapter() {
    }

    public DBCSWeiKeChapter(Long id) {
        this.id = id;
    }

    /**
     * The DAO's readEntity passes the nine columns into this constructor by position, so parameter
     * order must match column order. Most parameters are Integer, so a swap would compile and
     * silently mix values.
     */
    public DBCSWeiKeChapter(Long id, Integer categoryId, Integer chapterId, Integer complete, Integer count, Integer isFinished, Integer phaseId, String title, Integer weikeId) {
        this.id = id;
        this.categoryId = categoryId;
        this.chapterId = chapterId;
        this.complete = complete;
        this.count = count;
        this.isFinished = isFinished;
        this.phaseId = phaseId;
        this.title = title;
        this.weikeId = weikeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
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

    public Integer getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(Integer phaseId) {
        this.phaseId = phaseId;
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

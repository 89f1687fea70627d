/*
 * Holds one row of the DBCSCATEGORY_PHASE table in memory, with DBCSCategoryPhaseDao copying its
 * fields to and from SQLite. Every field is a boxed type, so any of them can be null, matching the
 * nullable columns. A null id marks an entity that has not been inserted yet; the DAO fills the id
 * in after insert.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBCSCATEGORY_PHASE" (greenDAO).
 */
public class DBCSCategoryPhase {

    /**
     * Row key mapped to "_id". It stays null until DBCSCategoryPhaseDao.updateKeyAfterInsert
     * stores the SQLite row id; hasKey tests exactly this null.
     */
    private Long id;
    /**
     * Boxed Integer rather than int, so that a NULL column can be held as null instead of being
     * forced to 0.
     */
    private Integer categoryId;
    private String classId;
    private Integer complete;
    private Integer count;
    /**
     * Long, stored as an INTEGER column. endTime and startTime are the only Long fields besides
     * id.
     */
    private Long endTime;
    private Integer isFinished;
    private String phaseDescription;
    private Integer phaseId;
    private String phaseName;
    private Integer progress;
    private Long startTime;
    private Integer uncomplete;

    /**
     * Leaves every field null, including id.
     */
    public DBCSCategoryPhase() {
    }

    public DBCSCategoryPhase(Long id) {
        this.id = id;
    }

    /**
     * The parameter order matches the column indexes 0 to 12 used by
     * DBCSCategoryPhaseDao.readEntity. Swapping two parameters of the same type, such as complete
     * and count, would compile cleanly but would store values in the wrong fields.
     */
    public DBCSCategoryPhase(Long id, Integer categoryId, String classId, Integer complete, Integer count, Long endTime, Integer isFinished, String phaseDescription, Integer phaseId, String phaseName, Integer progress, Long startTime, Integer uncomplete) {
        this.id = id;
        this.categoryId = categoryId;
        this.classId = classId;
        this.complete = complete;
        this.count = count;
        this.endTime = endTime;
        this.isFinished = isFinished;
        this.phaseDescription = phaseDescription;
        this.phaseId = phaseId;
        this.phaseName = phaseName;
        this.progress = progress;
        this.startTime = startTime;
        this.uncomplete = uncomplete;
    }

    public Long getId() {
        return id;
    }

    /**
     * The DAO uses id as the key for update and delete, so changing it redirects those calls to
     * another row.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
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

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(Integer isFinished) {
        this.isFinished = isFinished;
    }

    public String getPhaseDescription() {
        return phaseDescription;
    }

    public void setPhaseDescription(String phaseDescription) {
        this.phaseDescription = phaseDescription;
    }

    public Integer getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(Integer phaseId) {
        this.phaseId = phaseId;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public void setPhaseName(String phaseName) {
        this.phaseName = phaseName;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Integer getUncomplete() {
        return uncomplete;
    }

    public void setUncomplete(Integer uncomplete) {
        this.uncomplete = uncomplete;
    }
}

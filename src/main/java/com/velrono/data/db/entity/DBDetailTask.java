/*
 * Holds one row of the detail-task table: several integer ids, a dClasses string, start and end
 * times as longs, a dTaskJson string, a finish state, and fkDownloadId, which holds the id of a
 * related download record. Besides the getters and setters, two helpers unbox the nullable
 * category id and download id to int, returning 0 for null so callers can skip their own null
 * checks.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBDETAIL_TASK" (greenDAO).
 */
public class DBDetailTask {

    /**
     * This is a boxed Long, so an object built with the no-argument constructor has no task id
     * until one is set.
     */
    private Long dTaskId;
    private String dClasses;
    private Integer dCaid;
    private Integer dCategoryId;
    private Integer dPhaseId;
    private Long dStartTime;
    private Long dEndTime;
    /**
     * Stored as raw text; nothing in this class parses it.
     */
    private String dTaskJson;
    private Integer dFinishState;
    private Long fkDownloadId;
    private Integer dUnitId;

    public DBDetailTask() {
    }

    public DBDetailTask(Long dTaskId) {
        this.dTaskId = dTaskId;
    }

    /**
     * The parameters follow the field declaration order, from dTaskId through dUnitId.
     */
    public DBDetailTask(Long dTaskId, String dClasses, Integer dCaid, Integer dCategoryId, Integer dPhaseId, Long dStartTime, Long dEndTime, String dTaskJson, Integer dFinishState, Long fkDownloadId, Integer dUnitId) {
        this.dTaskId = dTaskId;
        this.dClasses = dClasses;
        this.dCaid = dCaid;
        this.dCategoryId = dCategoryId;
        this.dPhaseId = dPhaseId;
        this.dStartTime = dStartTime;
        this.dEndTime = dEndTime;
        this.dTaskJson = dTaskJson;
        this.dFinishState = dFinishState;
        this.fkDownloadId = fkDownloadId;
        this.dUnitId = dUnitId;
    }

    public Long getDTaskId() {
        return dTaskId;
    }

    public void setDTaskId(Long dTaskId) {
        this.dTaskId = dTaskId;
    }

    public String getDClasses() {
        return dClasses;
    }

    public void setDClasses(String dClasses) {
        this.dClasses = dClasses;
    }

    public Integer getDCaid() {
        return dCaid;
    }

    public void setDCaid(Integer dCaid) {
        this.dCaid = dCaid;
    }

    public Integer getDCategoryId() {
        return dCategoryId;
    }

    public void setDCategoryId(Integer dCategoryId) {
        this.dCategoryId = dCategoryId;
    }

    public Integer getDPhaseId() {
        return dPhaseId;
    }

    public void setDPhaseId(Integer dPhaseId) {
        this.dPhaseId = dPhaseId;
    }

    public Long getDStartTime() {
        return dStartTime;
    }

    public void setDStartTime(Long dStartTime) {
        this.dStartTime = dStartTime;
    }

    public Long getDEndTime() {
        return dEndTime;
    }

    public void setDEndTime(Long dEndTime) {
        this.dEndTime = dEndTime;
    }

    public String getDTaskJson() {
        return dTaskJson;
    }

    public void setDTaskJson(String dTaskJson) {
        this.dTaskJson = dTaskJson;
    }

    public Integer getDFinishState() {
        return dFinishState;
    }

    public void setDFinishState(Integer dFinishState) {
        this.dFinishState = dFinishState;
    }

    public Long getFkDownloadId() {
        return fkDownloadId;
    }

    public void setFkDownloadId(Long fkDownloadId) {
        this.fkDownloadId = fkDownloadId;
    }

    public Integer getDUnitId() {
        return dUnitId;
    }

    public void setDUnitId(Integer dUnitId) {
        this.dUnitId = dUnitId;
    }

    /** dCategoryId, or 0 when it is not set. */
    public int getSafeDCategoryId() {
        // Unboxing happens only after the null check, so a missing category id gives 0 instead of
        // a NullPointerException. For example, a stored 7 returns 7.
        return dCategoryId == null ? 0 : dCategoryId;
    }

    /** fkDownloadId, or 0 when it is not set. */
    public int getSafeFkDownloadId() {
        // intValue keeps only the low 32 bits of the long. For example, 5L returns 5, 4294967297L
        // returns 1, and null returns 0.
        return fkDownloadId == null ? 0 : fkDownloadId.intValue();
    }
}

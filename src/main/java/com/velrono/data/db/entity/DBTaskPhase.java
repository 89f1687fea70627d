/*
 * Holds one DBTASK_PHASE row: a nullable Long key, four nullable Integer fields, three nullable
 * Strings and the nullable Long tpPhaseId. It has only plain accessors and no null-to-default
 * helpers, so any getter may return null and callers must check before unboxing. The full
 * constructor takes values in column order, the order in which the matching DAO reads them from a
 * cursor.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBTASK_PHASE" (greenDAO).
 */
public class DBTaskPhase {

    private Long id;
    private Integer tpCaid;
    private Integer tpCategoryId;
    private String tpCategoryName;
    private String tpClasses;
    private Integer tpCompleteCount;
    private String tpJson;
    /**
     * Unlike the Integer fields this one is a Long, so it is bound and read as a 64-bit value.
     */
    private Long tpPhaseId;
    private Integer tpTotalCount;

    public DBTaskPhase() {
    }

    public DBTaskPhase(Long id) {
        this.id = id;
    }

    /**
     * Argument order is column ordinals 0 to 8. tpCategoryName, tpClasses and tpJson are all
     * String, so they would still compile if swapped, silently storing text in the wrong column.
     */
    public DBTaskPhase(Long id, Integer tpCaid, Integer tpCategoryId, String tpCategoryName, String tpClasses, Integer tpCompleteCount, String tpJson, Long tpPhaseId, Integer tpTotalCount) {
        this.id = id;
        this.tpCaid = tpCaid;
        this.tpCategoryId = tpCategoryId;
        this.tpCategoryName = tpCategoryName;
        this.tpClasses = tpClasses;
        this.tpCompleteCount = tpCompleteCount;
        this.tpJson = tpJson;
        this.tpPhaseId = tpPhaseId;
        this.tpTotalCount = tpTotalCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getTpCaid() {
        return tpCaid;
    }

    public void setTpCaid(Integer tpCaid) {
        this.tpCaid = tpCaid;
    }

    public Integer getTpCategoryId() {
        return tpCategoryId;
    }

    public void setTpCategoryId(Integer tpCategoryId) {
        this.tpCategoryId = tpCategoryId;
    }

    public String getTpCategoryName() {
        return tpCategoryName;
    }

    public void setTpCategoryName(String tpCategoryName) {
        this.tpCategoryName = tpCategoryName;
    }

    public String getTpClasses() {
        return tpClasses;
    }

    public void setTpClasses(String tpClasses) {
        this.tpClasses = tpClasses;
    }

    public Integer getTpCompleteCount() {
        return tpCompleteCount;
    }

    public void setTpCompleteCount(Integer tpCompleteCount) {
        this.tpCompleteCount = tpCompleteCount;
    }

    public String getTpJson() {
        return tpJson;
    }

    public void setTpJson(String tpJson) {
        this.tpJson = tpJson;
    }

    public Long getTpPhaseId() {
        return tpPhaseId;
    }

    public void setTpPhaseId(Long tpPhaseId) {
        this.tpPhaseId = tpPhaseId;
    }

    public Integer getTpTotalCount() {
        return tpTotalCount;
    }

    public void setTpTotalCount(Integer tpTotalCount) {
        this.tpTotalCount = tpTotalCount;
    }
}

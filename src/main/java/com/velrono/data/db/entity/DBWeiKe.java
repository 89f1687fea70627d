/*
 * Plain row object for the DBWEI_KE table, holding a nullable id, three nullable integer columns
 * and a JSON text column, which DBWeiKeDao fills from cursors and binds into statements. Every
 * field is boxed, so a SQL NULL comes back as a Java null.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBWEI_KE" (greenDAO).
 */
public class DBWeiKe {

    /**
     * Null until the row is inserted; DBWeiKeDao then writes the generated row id back through
     * setId.
     */
    private Long id;
    private Integer fkDTaskId;
    private Integer fkDownloadId;
    private Integer wkFinishState;
    private String wkJson;

    public DBWeiKe() {
    }

    public DBWeiKe(Long id) {
        this.id = id;
    }

    public DBWeiKe(Long id, Integer fkDTaskId, Integer fkDownloadId, Integer wkFinishState, String wkJson) {
        this.id = id;
        this.fkDTaskId = fkDTaskId;
        this.fkDownloadId = fkDownloadId;
        this.wkFinishState = wkFinishState;
        this.wkJson = wkJson;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFkDTaskId() {
        return fkDTaskId;
    }

    public void setFkDTaskId(Integer fkDTaskId) {
        this.fkDTaskId = fkDTaskId;
    }

    public Integer getFkDownloadId() {
        return fkDownloadId;
    }

    public void setFkDownloadId(Integer fkDownloadId) {
        this.fkDownloadId = fkDownloadId;
    }

    public Integer getWkFinishState() {
        return wkFinishState;
    }

    public void setWkFinishState(Integer wkFinishState) {
        this.wkFinishState = wkFinishState;
    }

    public String getWkJson() {
        return wkJson;
    }

    public void setWkJson(String wkJson) {
        this.wkJson = wkJson;
    }

    /** fkDownloadId, or 0 when it is not set. */
    public int getSafeFkDonwloadId() {
        // Unboxing a null Integer would throw, so a missing value maps to 0; for example, a row
        // read with NULL in FK_DOWNLOAD_ID yields 0 here.
        return fkDownloadId == null ? 0 : fkDownloadId;
    }
}

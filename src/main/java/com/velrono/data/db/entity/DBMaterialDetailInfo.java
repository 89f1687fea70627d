/*
 * Holds one row of the DBMATERIAL_DETAIL_INFO table as a plain object that DBMaterialDetailInfoDao
 * builds from cursors and reads back when binding statements. Every field is a boxed type, so a
 * NULL column can stay null instead of becoming 0. The four getSafe methods unbox four numeric
 * fields and give 0 when a field is null.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBMATERIAL_DETAIL_INFO" (greenDAO).
 */
public class DBMaterialDetailInfo {

    /**
     * Primary key for the _id column. It stays null until the DAO inserts the row and writes
     * SQLite's row id back through setId.
     */
    private Long id;
    private Integer dbLessonID;
    private Long downloadID;
    private Integer materialCategoryID;
    private String materialDownloadUrl;
    private String materialFileFormat;
    private Integer materialFirstCategoryID;
    private Long materialGroupID;
    private Long materialID;
    private String materialName;
    private Integer materialSecondCategoryID;
    /**
     * materialSizeByte and materialStringSize are separate columns; nothing here keeps them
     * consistent, so setting one leaves the other unchanged.
     */
    private Long materialSizeByte;
    private String materialStringSize;
    private Integer materialUploadStatus;
    private Long userID;
    private Integer userType;

    /**
     * Leaves every field null, including id, so a later insert lets SQLite assign the key.
     */
    public DBMaterialDetailInfo() {
    }

    /**
     * Sets only the key; all other fields stay null until their setters run.
     */
    public DBMaterialDetailInfo(Long id) {
        this.id = id;
    }

    /**
     * The DAO's readEntity passes the 16 columns to this constructor by position, so the parameter
     * order must match the table's column order. Swapping two parameters of the same type, such as
     * downloadID and materialGroupID (both Long), would still compile but store values in the
     * wrong fields.
     */
    public DBMaterialDetailInfo(Long id, Integer dbLessonID, Long downloadID, Integer materialCategoryID, String materialDownloadUrl, String materialFileFormat, Integer materialFirstCategoryID, Long materialGroupID, Long materialID, String materialName, Integer materialSecondCategoryID, Long materialSizeByte, String materialStringSize, Integer materialUploadStatus, Long userID, Integer userType) {
        this.id = id;
        this.dbLessonID = dbLessonID;
        this.downloadID = downloadID;
        this.materialCategoryID = materialCategoryID;
        this.materialDownloadUrl = materialDownloadUrl;
        this.materialFileFormat = materialFileFormat;
        this.materialFirstCategoryID = materialFirstCategoryID;
        this.materialGroupID = materialGroupID;
        this.materialID = materialID;
        this.materialName = materialName;
        this.materialSecondCategoryID = materialSecondCategoryID;
        this.materialSizeByte = materialSizeByte;
        this.materialStringSize = materialStringSize;
        this.materialUploadStatus = materialUploadStatus;
        this.userID = userID;
        this.userType = userType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDbLessonID() {
        return dbLessonID;
    }

    public void setDbLessonID(Integer dbLessonID) {
        this.dbLessonID = dbLessonID;
    }

    public Long getDownloadID() {
        return downloadID;
    }

    public void setDownloadID(Long downloadID) {
        this.downloadID = downloadID;
    }

    public Integer getMaterialCategoryID() {
        return materialCategoryID;
    }

    public void setMaterialCategoryID(Integer materialCategoryID) {
        this.materialCategoryID = materialCategoryID;
    }

    public String getMaterialDownloadUrl() {
        return materialDownloadUrl;
    }

    public void setMaterialDownloadUrl(String materialDownloadUrl) {
        this.materialDownloadUrl = materialDownloadUrl;
    }

    public String getMaterialFileFormat() {
        return materialFileFormat;
    }

    public void setMaterialFileFormat(String materialFileFormat) {
        this.materialFileFormat = materialFileFormat;
    }

    public Integer getMaterialFirstCategoryID() {
        return materialFirstCategoryID;
    }

    public void setMaterialFirstCategoryID(Integer materialFirstCategoryID) {
        this.materialFirstCategoryID = materialFirstCategoryID;
    }

    public Long getMaterialGroupID() {
        return materialGroupID;
    }

    public void setMaterialGroupID(Long materialGroupID) {
        this.materialGroupID = materialGroupID;
    }

    public Long getMaterialID() {
        return materialID;
    }

    public void setMaterialID(Long materialID) {
        this.materialID = materialID;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public Integer getMaterialSecondCategoryID() {
        return materialSecondCategoryID;
    }

    public void setMaterialSecondCategoryID(Integer materialSecondCategoryID) {
        this.materialSecondCategoryID = materialSecondCategoryID;
    }

    public Long getMaterialSizeByte() {
        return materialSizeByte;
    }

    public void setMaterialSizeByte(Long materialSizeByte) {
        this.materialSizeByte = materialSizeByte;
    }

    public String getMaterialStringSize() {
        return materialStringSize;
    }

    public void setMaterialStringSize(String materialStringSize) {
        this.materialStringSize = materialStringSize;
    }

    public Integer getMaterialUploadStatus() {
        return materialUploadStatus;
    }

    public void setMaterialUploadStatus(Integer materialUploadStatus) {
        this.materialUploadStatus = materialUploadStatus;
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    /** dbLessonID, or 0 when it is not set. */
    public int getSafeDBLessonID() {
        // Unboxing a null Integer into int would throw NullPointerException, so null becomes 0
        // instead. As a result, a row with NULL DB_LESSON_ID and a row holding 0 give the same
        // result here.
        return dbLessonID == null ? 0 : dbLessonID;
    }

    /** downloadID, or 0 when it is not set. */
    public long getSafeDownloadID() {
        // For example, an object made with new DBMaterialDetailInfo(5L) has a null downloadID, so
        // this returns 0L rather than throwing.
        return downloadID == null ? 0L : downloadID;
    }

    /** materialGroupID, or 0 when it is not set. */
    public long getSafeMaterialGroupID() {
        // Same null-to-0 rule; callers cannot tell a group id of 0 from an unset one through this
        // method.
        return materialGroupID == null ? 0L : materialGroupID;
    }

    /** materialSizeByte, or 0 when it is not set. */
    public long getSafeMaterialSizeByte() {
        // A NULL MATERIAL_SIZE_BYTE column therefore reads as a size of 0 bytes.
        return materialSizeByte == null ? 0L : materialSizeByte;
    }
}

/*
 * Holds one row of the DBCSPRO_VIDEO table as a mutable object. DBCSProVideoDao fills it from a
 * cursor and reads it back when binding an insert or update. Every field is a boxed type, so a
 * null field stands for an SQL NULL in both directions. id stays null until the DAO writes the new
 * row id back after an insert.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBCSPRO_VIDEO" (greenDAO).
 */
public class DBCSProVideo {

    /**
     * Primary key, mapped to the _id column. While it is null, the DAO's hasKey returns false.
     */
    private Long id;
    private Integer categoryId;
    private String categoryName;
    /**
     * Kept as raw text in a TEXT column; nothing here parses it or checks its format.
     */
    private String date;
    /**
     * Declared Long while the other ids are Integer, so the DAO binds it and reads it with
     * getLong. Changing its type means changing both binders and both readers too.
     */
    private Long downloadId;
    private Integer goodsId;
    private String goodsName;
    private Integer objId;
    private String objName;
    private Integer resourceId;
    private Integer secondCategoryId;
    private String secondCategoryName;

    public DBCSProVideo() {
    }

    public DBCSProVideo(Long id) {
        this.id = id;
    }

    /**
     * Argument order must match the column order in DBCSProVideoDao, because readEntity passes
     * cursor columns offset+0 through offset+11 into this constructor by position. Swapping two
     * parameters of the same type would compile and silently swap their values.
     */
    public DBCSProVideo(Long id, Integer categoryId, String categoryName, String date, Long downloadId, Integer goodsId, String goodsName, Integer objId, String objName, Integer resourceId, Integer secondCategoryId, String secondCategoryName) {
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.date = date;
        this.downloadId = downloadId;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.objId = objId;
        this.objName = objName;
        this.resourceId = resourceId;
        this.secondCategoryId = secondCategoryId;
        this.secondCategoryName = secondCategoryName;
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

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(Long downloadId) {
        this.downloadId = downloadId;
    }

    public Integer getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Integer getObjId() {
        return objId;
    }

    public void setObjId(Integer objId) {
        this.objId = objId;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    public Integer getSecondCategoryId() {
        return secondCategoryId;
    }

    public void setSecondCategoryId(Integer secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
    }

    public String getSecondCategoryName() {
        return secondCategoryName;
    }

    public void setSecondCategoryName(String secondCategoryName) {
        this.secondCategoryName = secondCategoryName;
    }
}

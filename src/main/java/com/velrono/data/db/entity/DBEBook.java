/*
 * Holds one DBEBOOK row as a plain mutable object with a getter and setter per field, which
 * DBEBookDao reads when binding and fills when loading. Every field is a boxed type or a String,
 * so a NULL column stays null, and getSafeDownloadId and getSafeIsTry turn that null into 0 for
 * callers that want a primitive. The class implements Serializable, so instances can go wherever
 * Java serialization is used.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBEBOOK" (greenDAO).
 */
public class DBEBook implements java.io.Serializable {

    /**
     * Primary key; it is null until insert, when DBEBookDao sets it to the rowid SQLite assigned.
     */
    private Long id;
    private String bookConverUrl;
    private Integer bookId;
    private String bookName;
    private Long bookPublishTime;
    private String bookResourceUrl;
    private Integer bookType;
    private Integer categoryId;
    private Long downloadId;
    private Long endTime;
    private Integer isTry;
    private Integer productId;
    private String productName;
    private Integer schId;
    private Integer sort;
    private Long startTime;
    private String userId;

    /**
     * Leaves every field null.
     */
    public DBEBook() {
    }

    public DBEBook(Long id) {
        this.id = id;
    }

    /**
     * Argument order is the DBEBOOK column order, which DBEBookDao.readEntity relies on when it
     * passes columns 0 to 16 by position. Reordering these parameters without changing the DAO
     * would fill the wrong fields, and same-typed neighbours such as bookId and bookType would not
     * cause a compile error.
     */
    public DBEBook(Long id, String bookConverUrl, Integer bookId, String bookName, Long bookPublishTime, String bookResourceUrl, Integer bookType, Integer categoryId, Long downloadId, Long endTime, Integer isTry, Integer productId, String productName, Integer schId, Integer sort, Long startTime, String userId) {
        this.id = id;
        this.bookConverUrl = bookConverUrl;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookPublishTime = bookPublishTime;
        this.bookResourceUrl = bookResourceUrl;
        this.bookType = bookType;
        this.categoryId = categoryId;
        this.downloadId = downloadId;
        this.endTime = endTime;
        this.isTry = isTry;
        this.productId = productId;
        this.productName = productName;
        this.schId = schId;
        this.sort = sort;
        this.startTime = startTime;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookConverUrl() {
        return bookConverUrl;
    }

    public void setBookConverUrl(String bookConverUrl) {
        this.bookConverUrl = bookConverUrl;
    }

    public Integer getBookId() {
        return bookId;
    }

    public void setBookId(Integer bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public Long getBookPublishTime() {
        return bookPublishTime;
    }

    public void setBookPublishTime(Long bookPublishTime) {
        this.bookPublishTime = bookPublishTime;
    }

    public String getBookResourceUrl() {
        return bookResourceUrl;
    }

    public void setBookResourceUrl(String bookResourceUrl) {
        this.bookResourceUrl = bookResourceUrl;
    }

    public Integer getBookType() {
        return bookType;
    }

    public void setBookType(Integer bookType) {
        this.bookType = bookType;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(Long downloadId) {
        this.downloadId = downloadId;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getIsTry() {
        return isTry;
    }

    public void setIsTry(Integer isTry) {
        this.isTry = isTry;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getSchId() {
        return schId;
    }

    public void setSchId(Integer schId) {
        this.schId = schId;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** downloadId, or 0 when it is not set. */
    public long getSafeDownloadId() {
        // The null case is checked before unboxing, which would otherwise throw
        // NullPointerException; a stored 0 and an unset value both come back as 0.
        return downloadId == null ? 0L : downloadId.longValue();
    }

    /** isTry, or 0 when it is not set. */
    public int getSafeIsTry() {
        // Same rule as getSafeDownloadId: null becomes 0, otherwise the Integer is unboxed, so
        // callers cannot tell an unset isTry from an explicit 0.
        return isTry == null ? 0 : isTry;
    }
}

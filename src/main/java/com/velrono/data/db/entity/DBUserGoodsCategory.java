/*
 * Holds eight nullable fields under the names shown: a Long id, four Integers, a String and two
 * Longs. Each field has a getter and setter, and nothing is validated or derived. Boxed types let
 * any field, including the id, be null.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBUSER_GOODS_CATEGORY" (greenDAO).
 */
public class DBUserGoodsCategory {

    /**
     * Null until a constructor or setId assigns it.
     */
    private Long id;
    private Integer goodsId;
    private Integer firstCategory;
    private Integer secondCategory;
    private Integer categoryId;
    /**
     * Kept as a single String; this class neither splits nor parses it.
     */
    private String productIds;
    private Long learningTime;
    private Long userId;

    public DBUserGoodsCategory() {
    }

    public DBUserGoodsCategory(Long id) {
        this.id = id;
    }

    /**
     * Takes every field by position in declaration order: id, goodsId, firstCategory,
     * secondCategory, categoryId, productIds, learningTime, userId. Swapping two Integer arguments
     * still compiles, so call sites must keep this order.
     */
    public DBUserGoodsCategory(Long id, Integer goodsId, Integer firstCategory, Integer secondCategory, Integer categoryId, String productIds, Long learningTime, Long userId) {
        this.id = id;
        this.goodsId = goodsId;
        this.firstCategory = firstCategory;
        this.secondCategory = secondCategory;
        this.categoryId = categoryId;
        this.productIds = productIds;
        this.learningTime = learningTime;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
    }

    public Integer getFirstCategory() {
        return firstCategory;
    }

    public void setFirstCategory(Integer firstCategory) {
        this.firstCategory = firstCategory;
    }

    public Integer getSecondCategory() {
        return secondCategory;
    }

    public void setSecondCategory(Integer secondCategory) {
        this.secondCategory = secondCategory;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getProductIds() {
        return productIds;
    }

    public void setProductIds(String productIds) {
        this.productIds = productIds;
    }

    public Long getLearningTime() {
        return learningTime;
    }

    public void setLearningTime(Long learningTime) {
        this.learningTime = learningTime;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}

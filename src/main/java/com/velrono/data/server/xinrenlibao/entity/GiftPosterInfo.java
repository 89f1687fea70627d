/*
 * Serializable bean for a poster: a list of strings, an int goodsPrice, five strings and a nested
 * UserBean holding faceUrl and nickName. Every field is private and read and written only through
 * its plain getter and setter, with no checks, so null passes through unchanged.
 */
package com.velrono.data.server.xinrenlibao.entity;

import java.io.Serializable;
import java.util.List;

public class GiftPosterInfo implements Serializable {
    private List<String> brightSpotList;
    /**
     * A plain int, zero until set; this class fixes no unit for it.
     */
    private int goodsPrice;
    private String name;
    private String qrcodeUrl;
    private String secondCategoryName;
    private String summary;
    private String url;
    private GiftPosterInfo.UserBean user;

    public List<String> getBrightSpotList() {
        return brightSpotList;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getBrightSpotList.
     */
    public void setBrightSpotList(List<String> brightSpotList) {
        this.brightSpotList = brightSpotList;
    }

    public int getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(int goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public String getSecondCategoryName() {
        return secondCategoryName;
    }

    public void setSecondCategoryName(String secondCategoryName) {
        this.secondCategoryName = secondCategoryName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public GiftPosterInfo.UserBean getUser() {
        return user;
    }

    /**
     * Stores the given UserBean reference; null is kept and returned by getUser.
     */
    public void setUser(GiftPosterInfo.UserBean user) {
        this.user = user;
    }

    /**
     * Nested serializable pair of faceUrl and nickName strings, each behind a getter and setter.
     */
    public static class UserBean implements Serializable {
        private String faceUrl;
        private String nickName;

        public String getFaceUrl() {
            return faceUrl;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}

/*
 * Serializable FlowListItemBean for one goods item: id, name, an alias, two prices, a start and
 * end time, two booleans, and lists of gifts and services. All state sits in fields read and
 * written through getters and setters. No method derives one field from another, so callers keep
 * the fields consistent.
 */
package com.velrono.data.server.discover.entity;

import com.velrono.data.server.entity.FlowListItemBean;
import com.velrono.data.server.goodsdetail.entity.GoodsGiftInfo;
import com.velrono.data.server.goodsdetail.entity.GoodsServiceInfo;
import java.io.Serializable;
import java.util.List;

public class GoodsInfo extends FlowListItemBean implements Serializable {
    /**
     * Unlike the other fields, the two lists are public, so they can be read or replaced directly
     * as well as through the accessors. The getters return the stored list itself, so changes to
     * it affect this object.
     */
    public List<GoodsGiftInfo> giftList;
    public List<GoodsServiceInfo> serviceList;
    /**
     * enable and goodsEffect are independent flags; no code here ties one to the other.
     */
    private boolean enable;
    /**
     * startTime and endTime are plain longs with no check that the start comes before the end.
     */
    private long endTime;
    private String goodsAlia;
    private boolean goodsEffect;
    private int goodsId;
    private String goodsName;
    /**
     * Prices are float, so values such as 0.1 are not held exactly; exact sums or comparisons need
     * rounding first.
     */
    private float originalPrice;
    private float salePrice;
    private long startTime;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<GoodsGiftInfo> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<GoodsGiftInfo> giftList) {
        this.giftList = giftList;
    }

    public String getGoodsAlia() {
        return goodsAlia;
    }

    public void setGoodsAlia(String goodsAlia) {
        this.goodsAlia = goodsAlia;
    }

    public boolean isGoodsEffect() {
        return goodsEffect;
    }

    public void setGoodsEffect(boolean goodsEffect) {
        this.goodsEffect = goodsEffect;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public float getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(float salePrice) {
        this.salePrice = salePrice;
    }

    public List<GoodsServiceInfo> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<GoodsServiceInfo> serviceList) {
        this.serviceList = serviceList;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}

/*
 * One goods item inside a PinTuan offer, extending FlowListItemBean so it can stand where that
 * list item type is expected. The gift and service lists are public fields. Alias, area ids,
 * times, goods id, name and the two prices are private, with plain accessors that apply no checks.
 */
package com.velrono.data.server.goodsdetail.entity;

import com.velrono.data.server.entity.FlowListItemBean;
import java.io.Serializable;
import java.util.List;

public class GoodsPinTuanChildGoods extends FlowListItemBean implements Serializable {
    public List<GoodsGiftInfo> giftList;
    public List<GoodsServiceInfo> serviceList;
    private String alias;
    private List<Integer> areaIds;
    /**
     * endTime and startTime are longs set as given; nothing keeps startTime before endTime.
     */
    private long endTime;
    private int goodsId;
    private String name;
    /**
     * Both prices are floats, so sums or comparisons of them can carry binary rounding error, for
     * example when 0.1 values are added.
     */
    private float originalPrice;
    private float pinTuanPrice;
    private long startTime;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show in this
     * object.
     */
    public List<Integer> getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(List<Integer> areaIds) {
        this.areaIds = areaIds;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public float getPinTuanPrice() {
        return pinTuanPrice;
    }

    public void setPinTuanPrice(float pinTuanPrice) {
        this.pinTuanPrice = pinTuanPrice;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}

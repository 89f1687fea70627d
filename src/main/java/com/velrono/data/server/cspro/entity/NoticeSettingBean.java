/*
 * Reminder settings for one goods: the reminder times and days, a start date and whether reminders
 * are on, plus details the server sends back. CSProStudyScheduleBean builds it from a JSON string
 * and copies in its own goodsId.
 */
package com.velrono.data.server.cspro.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeSettingBean implements Serializable {

    /**
     * 序列化id
     */
    private static final long serialVersionUID = -3470251374881300359L;

    @Expose(serialize = false)
    private int buyType;

    @Expose(serialize = false)
    private int goodsType;

    @Expose
    private List<String> frequency;

    @Expose
    private int goodsId;
    @Expose
    private long startDate;
    @Expose(serialize = false)
    private long endTime;

    /**
     * The class has an implicit no-argument constructor, so Gson runs these initializers. A JSON
     * without time or isNeedNotice therefore keeps "08:00" and true.
     */
    @Expose
    private String time = "08:00";

    @Expose(serialize = false)
    private long settingId;
    @Expose(serialize = false)
    private String goodsName;
    @Expose(serialize = false)
    private int buyOrderId;
    @Expose(serialize = false)
    private int secondCategoryId;
    /**
     * 是否需要提醒
     */
    @Expose
    private boolean isNeedNotice = true;

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getSecondCategoryId() {
        return secondCategoryId;
    }

    public void setSecondCategoryId(int secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
    }

    public int getBuyOrderId() {
        return buyOrderId;
    }

    public void setBuyOrderId(int buyOrderId) {
        this.buyOrderId = buyOrderId;
    }

    public int getBuyType() {
        return buyType;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public boolean isNeedNotice() {
        return isNeedNotice;
    }

    public void setNeedNotice(boolean isNeedNotice) {
        this.isNeedNotice = isNeedNotice;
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

    public long getSettingId() {
        return settingId;
    }

    public void setSettingId(long settingId) {
        this.settingId = settingId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Never returns null: a missing list is replaced by an empty ArrayList kept in the field, so
     * items a caller adds to the returned list stay in the bean.
     */
    public List<String> getFrequency() {
        if (frequency == null) {
            frequency = new ArrayList<>();
        }
        return frequency;
    }

    public void setFrequency(List<String> frequency) {
        this.frequency = frequency;
    }

    /**
     * Empties the list in place and keeps the same list object; does nothing if no list exists
     * yet.
     */
    public void clearFreqencyList() {
        if (frequency != null) {
            frequency.clear();
        }
    }

    @Override
    public String toString() {
        // Leaves out the start date, end time, buy order id, second category id, and the goods and
        // buy types.
        return "NoticeSettingBean{" +
                "time='" + time + '\'' +
                ", frequency=" + frequency +
                ", settingId=" + settingId +
                ", goodsId=" + goodsId +
                ", goodsName='" + goodsName + '\'' +
                ", isNeedNotice=" + isNeedNotice +
                '}';
    }
}

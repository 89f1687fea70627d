/*
 * Bean that groups three lists of GroupPurchaseInfo with three int counters, each read and written
 * through plain accessors that store and return the given references without copying or checks.
 */
package com.velrono.data.server.goodsdetail.entity;

import java.util.List;

public class GoodsPintuanGroupInfo {
    /**
     * The lists stay null until set and are independent of each other: nothing here keeps an entry
     * from appearing in more than one list.
     */
    private List<GroupPurchaseInfo> buyOrderGroupList;
    private List<GroupPurchaseInfo> finishBuyOrderGroupList;
    private List<GroupPurchaseInfo> onBuyOrderGroupList;
    /**
     * The counters are not derived from the lists, so count need not equal any list's size unless
     * the caller keeps them in step.
     */
    private int count;
    private int seniorCount;
    private int limitCount;

    public List<GroupPurchaseInfo> getBuyOrderGroupList() {
        return buyOrderGroupList;
    }

    public void setBuyOrderGroupList(List<GroupPurchaseInfo> buyOrderGroupList) {
        this.buyOrderGroupList = buyOrderGroupList;
    }

    public List<GroupPurchaseInfo> getFinishBuyOrderGroupList() {
        return finishBuyOrderGroupList;
    }

    public void setFinishBuyOrderGroupList(List<GroupPurchaseInfo> finishBuyOrderGroupList) {
        this.finishBuyOrderGroupList = finishBuyOrderGroupList;
    }

    public List<GroupPurchaseInfo> getOnBuyOrderGroupList() {
        return onBuyOrderGroupList;
    }

    public void setOnBuyOrderGroupList(List<GroupPurchaseInfo> onBuyOrderGroupList) {
        this.onBuyOrderGroupList = onBuyOrderGroupList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSeniorCount() {
        return seniorCount;
    }

    public void setSeniorCount(int seniorCount) {
        this.seniorCount = seniorCount;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }
}

/*
 * Describes the delivery of a bought goods behind getters and setters. It holds the dealobjName,
 * the delivery number and type name, a status code with its description, and the last
 * BuyOrderDeliveryNo100 entry. It also holds an onlyOneGoods flag and the BaseUserBuyDelivery
 * entries of sameDeliveryNoList.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.List;

public class UserBuyDelivery implements Serializable {
    private String dealobjName;
    private String deliveryNo;
    private String deliveryTypeName;
    /**
     * Holds one entry rather than a list, and is null until it is set.
     */
    private BuyOrderDeliveryNo100 lastBuyOrderDeliveryNo100;
    /**
     * onlyOneGoods defaults to false, so an unset value reads as more than one goods.
     */
    private boolean onlyOneGoods;
    /**
     * The getter returns the stored list itself and the setter stores the given list, so a change
     * made through either reference shows on both sides.
     */
    private List<BaseUserBuyDelivery> sameDeliveryNoList;
    /**
     * status is an int code and statusDescription is its text; they are set separately, and
     * nothing here keeps them matching.
     */
    private int status;
    private String statusDescription;

    public String getDealobjName() {
        return dealobjName;
    }

    public void setDealobjName(String dealobjName) {
        this.dealobjName = dealobjName;
    }

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }

    public String getDeliveryTypeName() {
        return deliveryTypeName;
    }

    public void setDeliveryTypeName(String deliveryTypeName) {
        this.deliveryTypeName = deliveryTypeName;
    }

    public BuyOrderDeliveryNo100 getLastBuyOrderDeliveryNo100() {
        return lastBuyOrderDeliveryNo100;
    }

    public void setLastBuyOrderDeliveryNo100(BuyOrderDeliveryNo100 lastBuyOrderDeliveryNo100) {
        this.lastBuyOrderDeliveryNo100 = lastBuyOrderDeliveryNo100;
    }

    public boolean isOnlyOneGoods() {
        return onlyOneGoods;
    }

    public void setOnlyOneGoods(boolean onlyOneGoods) {
        this.onlyOneGoods = onlyOneGoods;
    }

    public List<BaseUserBuyDelivery> getSameDeliveryNoList() {
        return sameDeliveryNoList;
    }

    public void setSameDeliveryNoList(List<BaseUserBuyDelivery> sameDeliveryNoList) {
        this.sameDeliveryNoList = sameDeliveryNoList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }
}

/*
 * Holds one purchase order as serializable data: order code, detail lines, creation time, money,
 * payment and state fields. Nested types hold each detail line's alias and the invoice status.
 * Invoice money and the OrderPintuanInfo are private and reached through accessors.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.List;

public class UserOrderBean implements Serializable {
    public String buyOrderCode;
    /**
     * Detail lines of the order; each entry carries only an alias.
     */
    public List<BuyOrderDetailList> buyOrderDetailList;
    public long createDate;
    public boolean hasGift;
    public long id;
    public UserOrderBean.OrderInvoiceInfo invoiceInfo;
    public int money;
    public String name;
    public int payed;
    public int secondCategory;
    public int state;
    public int studyCardPayed;
    private int invoiceMoney;
    private OrderPintuanInfo orderPintuanInfo;

    public int getInvoiceMoney() {
        return invoiceMoney;
    }

    public void setInvoiceMoney(int invoiceMoney) {
        this.invoiceMoney = invoiceMoney;
    }

    public OrderPintuanInfo getOrderPintuanInfo() {
        return orderPintuanInfo;
    }

    public void setOrderPintuanInfo(OrderPintuanInfo orderPintuanInfo) {
        this.orderPintuanInfo = orderPintuanInfo;
    }

    public static class BuyOrderDetailList implements Serializable {
        public String alias;
    }

    /**
     * Invoice status of an order: a numeric state plus a message read through getStateMsg.
     */
    public static class OrderInvoiceInfo implements Serializable {
        public int invoiceState;
        private String stateMsg;

        public String getStateMsg() {
            return stateMsg;
        }

        public void setStateMsg(String stateMsg) {
            this.stateMsg = stateMsg;
        }
    }
}

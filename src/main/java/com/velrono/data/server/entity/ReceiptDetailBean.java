/*
 * Describes a receipt: customer name, tax number, address, phone, email and bank number, with its
 * content, its amount as a string and its creation date.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class ReceiptDetailBean implements Serializable {
    public long createDate;
    public String customerAddress;
    public String customerBankNumber;
    public String customerEmail;
    public String customerName;
    public String customerTax;
    public String customerTel;
    public String invoiceContent;
    public String invoiceMoney;
    /**
     * unitType is private, is reached through isUnitType and setUnitType, and stays false unless
     * set.
     */
    private boolean unitType;

    public boolean isUnitType() {
        return unitType;
    }

    public void setUnitType(boolean unitType) {
        this.unitType = unitType;
    }
}

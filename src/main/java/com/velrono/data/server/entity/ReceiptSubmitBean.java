/*
 * Gathers the customer, bank and order fields of a receipt request, with its title and category
 * types as ints.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class ReceiptSubmitBean implements Serializable {
    public String bankNumber;
    public int categoryType;
    public String customerAddress;
    public String customerBank;
    public String customerEmail;
    public String customerName;
    public String customerTax;
    public String customerTel;
    public int orderId;
    public int titleType;
    /**
     * companyReceipt is private, stays false until setCompanyReceipt is called, and is kept apart
     * from titleType.
     */
    private boolean companyReceipt;

    public boolean isCompanyReceipt() {
        return companyReceipt;
    }

    public void setCompanyReceipt(boolean companyReceipt) {
        this.companyReceipt = companyReceipt;
    }
}

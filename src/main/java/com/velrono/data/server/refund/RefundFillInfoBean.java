/*
 * Serializable refund form text: applicant, phone, bank account, holder, bank name, province, city
 * and remark.
 */
package com.velrono.data.server.refund;

import java.io.Serializable;

public class RefundFillInfoBean implements Serializable {
    public String applyUserName;
    public String bankAccount;
    public String bankAccountUser;
    public String bankAreaCity;
    public String bankAreaProvince;
    public String bankName;
    public String phone;
    public String refundRemark;
}

/*
 * Refund status with three boolean flags and a nested ReFundApplyBean that holds apply, data-check
 * and pay-check dates plus status values.
 */
package com.velrono.data.server.refund;

import java.io.Serializable;

public class ReFundStatusBean implements Serializable {
    public boolean applyFlag;
    public boolean otherGoodsFlag;
    public ReFundApplyBean reFundApply;
    public boolean restudyApplyFlag;

    public static class ReFundApplyBean implements Serializable {
        public long applyDate;
        public long dataCheckDate;
        public int dataCheckStatus;
        public String description;
        public long payCheckDate;
        public int status;
    }
}

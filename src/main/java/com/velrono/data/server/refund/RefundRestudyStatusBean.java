/*
 * Combines refund and re-study status with an int serviceType.
 */
package com.velrono.data.server.refund;

import java.io.Serializable;

public class RefundRestudyStatusBean implements Serializable {
    public ReFundStatusBean reFund;
    public ReStudyStatusBean reStudy;
    public int serviceType;
}

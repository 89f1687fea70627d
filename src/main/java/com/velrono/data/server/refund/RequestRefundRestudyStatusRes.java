/*
 * Status response whose data is a RefundRestudyStatusBean.
 */
package com.velrono.data.server.refund;

import com.lorlanex.android.platform.server.BaseRes;

public class RequestRefundRestudyStatusRes extends BaseRes {
    public RefundRestudyStatusBean data;
}

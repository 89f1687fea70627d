/*
 * Response whose data field holds one ReceiptDetailBean object.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.ReceiptDetailBean;

public class ReceiptDetailBeanRes extends BaseRes {
    public ReceiptDetailBean data;
}

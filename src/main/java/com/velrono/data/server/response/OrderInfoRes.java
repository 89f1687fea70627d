/*
 * Order reply whose payment check also accepts one specific status code.
 */
package com.velrono.data.server.response;

import com.velrono.data.server.entity.OrderInfo;
import com.lorlanex.android.platform.server.BaseRes;

public class OrderInfoRes extends BaseRes {

    public OrderInfo data;

    /**
     * 付款是否成功
     */
    public boolean isPaySuccessful() {
        // Code 10003 counts as paid even without data; otherwise overall success plus the order's
        // own check decides.
        if (mStatus != null && mStatus.code == 10003) {
            return true;
        }
        return isSuccessful() && data != null && data.orderInfo != null
                && data.orderInfo.isOrderPaySuccessful();
    }

}

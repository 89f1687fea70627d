/*
 * Response wrapper whose data holds the new order's code string and its numeric id.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.io.Serializable;

public class CreateOrderRes extends BaseRes {
    public CreateOrderDataBean data;

    public static class CreateOrderDataBean implements Serializable {
        public String buyOrderCode;
        public long buyOrderId;
    }
}

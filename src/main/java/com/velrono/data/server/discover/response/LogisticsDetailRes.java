/*
 * BaseRes wrapper whose private data is a list of BuyOrderDeliveryNo100 entries, each a context
 * string with an int state.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.BuyOrderDeliveryNo100;
import java.util.List;

public class LogisticsDetailRes extends BaseRes {
    private List<BuyOrderDeliveryNo100> data;

    public List<BuyOrderDeliveryNo100> getData() {
        return data;
    }

    public void setData(List<BuyOrderDeliveryNo100> data) {
        this.data = data;
    }
}

/*
 * Wraps one GoodsPintuanCheckInfo in a private data field that callers reach only through getData
 * and setData, with BaseRes supplying the shared response fields.
 */
package com.velrono.data.server.goodsdetail.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.goodsdetail.entity.GoodsPintuanCheckInfo;

public class GoodsPintuanCheckRes extends BaseRes {
    private GoodsPintuanCheckInfo data;

    public GoodsPintuanCheckInfo getData() {
        return data;
    }

    public void setData(GoodsPintuanCheckInfo data) {
        this.data = data;
    }
}

/*
 * Wraps one GoodsPintuanGroupInfo in a private data field with a plain getter and setter, so
 * callers go through the accessors rather than the field.
 */
package com.velrono.data.server.goodsdetail.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.goodsdetail.entity.GoodsPintuanGroupInfo;

public class GoodsPintuanGroupRes extends BaseRes {
    private GoodsPintuanGroupInfo data;

    public GoodsPintuanGroupInfo getData() {
        return data;
    }

    public void setData(GoodsPintuanGroupInfo data) {
        this.data = data;
    }
}

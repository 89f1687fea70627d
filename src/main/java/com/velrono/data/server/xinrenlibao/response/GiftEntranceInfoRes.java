/*
 * Server response that carries a GiftEntranceInfo payload in data, on top of whatever BaseRes
 * provides; getData returns null until setData runs.
 */
package com.velrono.data.server.xinrenlibao.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.xinrenlibao.entity.GiftEntranceInfo;

public class GiftEntranceInfoRes extends BaseRes {
    private GiftEntranceInfo data;

    public GiftEntranceInfo getData() {
        return data;
    }

    public void setData(GiftEntranceInfo data) {
        this.data = data;
    }
}

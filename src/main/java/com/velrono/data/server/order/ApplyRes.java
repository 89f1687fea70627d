package com.velrono.data.server.order;

import com.lorlanex.android.platform.server.BaseRes;

public class ApplyRes extends BaseRes {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

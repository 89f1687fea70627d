package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;

public class LogisticsListRes extends BaseRes {
    private boolean data;

    public boolean getData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}

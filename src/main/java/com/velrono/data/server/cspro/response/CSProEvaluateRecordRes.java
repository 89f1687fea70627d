package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.cspro.entity.CSProEvaluateRecordBean;

public class CSProEvaluateRecordRes extends BaseRes {
    private CSProEvaluateRecordBean data;

    public CSProEvaluateRecordBean getData() {
        return data;
    }

    public void setData(CSProEvaluateRecordBean data) {
        this.data = data;
    }
}

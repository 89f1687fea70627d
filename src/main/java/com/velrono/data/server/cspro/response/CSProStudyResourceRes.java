package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.cspro.entity.CSProStudyResourceBean;

public class CSProStudyResourceRes extends BaseRes {
    private CSProStudyResourceBean data;

    public CSProStudyResourceBean getData() {
        return data;
    }

    public void setData(CSProStudyResourceBean data) {
        this.data = data;
    }
}

/*
 * Wraps one CSProEvaluateReportBean as data on top of BaseRes, stored and returned unchanged and
 * null until set.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.cspro.entity.CSProEvaluateReportBean;

public class CSProEvaluateReportRes extends BaseRes {
    private CSProEvaluateReportBean data;

    public CSProEvaluateReportBean getData() {
        return data;
    }

    public void setData(CSProEvaluateReportBean data) {
        this.data = data;
    }
}

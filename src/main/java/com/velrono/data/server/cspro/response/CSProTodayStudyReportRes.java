/*
 * Response wrapper around BaseRes that carries one CSProTodayStudyReportBean in its private data
 * field, exposed through a plain getter and setter.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.cspro.entity.CSProTodayStudyReportBean;

public class CSProTodayStudyReportRes extends BaseRes {
    private CSProTodayStudyReportBean data;

    public CSProTodayStudyReportBean getData() {
        return data;
    }

    public void setData(CSProTodayStudyReportBean data) {
        this.data = data;
    }
}

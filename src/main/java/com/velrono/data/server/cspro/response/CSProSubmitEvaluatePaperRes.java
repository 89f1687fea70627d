/*
 * Wraps one CSProSubmitEvaluatePaperBean as data on top of BaseRes, stored and returned unchanged
 * and null until set.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.cspro.entity.CSProSubmitEvaluatePaperBean;

public class CSProSubmitEvaluatePaperRes extends BaseRes {
    private CSProSubmitEvaluatePaperBean data;

    public CSProSubmitEvaluatePaperBean getData() {
        return data;
    }

    public void setData(CSProSubmitEvaluatePaperBean data) {
        this.data = data;
    }
}

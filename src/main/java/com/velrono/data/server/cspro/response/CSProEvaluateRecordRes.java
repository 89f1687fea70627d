/*
 * Wraps a list of CSProEvaluateRecordBean entries as data on top of BaseRes; the setter keeps the
 * given list reference, and the list is null until set.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.util.List;
import com.velrono.data.server.cspro.entity.CSProEvaluateRecordBean;

public class CSProEvaluateRecordRes extends BaseRes {
    private List<CSProEvaluateRecordBean> data;

    public List<CSProEvaluateRecordBean> getData() {
        return data;
    }

    public void setData(List<CSProEvaluateRecordBean> data) {
        this.data = data;
    }
}

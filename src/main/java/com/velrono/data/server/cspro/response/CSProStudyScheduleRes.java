/*
 * Wraps a list of CSProStudyScheduleBean entries as data on top of BaseRes; the setter keeps the
 * caller's list reference, and the list is null until set.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.cspro.entity.CSProStudyScheduleBean;
import java.util.List;

public class CSProStudyScheduleRes extends BaseRes {
    private List<CSProStudyScheduleBean> data;

    public List<CSProStudyScheduleBean> getData() {
        return data;
    }

    public void setData(List<CSProStudyScheduleBean> data) {
        this.data = data;
    }
}

/*
 * Wraps a list of CSProStudyResourceBean entries as data on top of BaseRes; the setter keeps the
 * given list reference, and data is null until set.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.util.List;
import com.velrono.data.server.cspro.entity.CSProStudyResourceBean;

public class CSProStudyResourceRes extends BaseRes {
    private List<CSProStudyResourceBean> data;

    public List<CSProStudyResourceBean> getData() {
        return data;
    }

    public void setData(List<CSProStudyResourceBean> data) {
        this.data = data;
    }
}

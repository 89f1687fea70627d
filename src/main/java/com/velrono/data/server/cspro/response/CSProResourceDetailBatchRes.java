/*
 * Wraps a list of CSProResourceDetailBean entries on top of BaseRes, the list form of
 * CSProResourceDetailRes, which holds a single bean instead.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.cspro.entity.CSProResourceDetailBean;
import java.util.List;

public class CSProResourceDetailBatchRes extends BaseRes {
    private List<CSProResourceDetailBean> data;

    public List<CSProResourceDetailBean> getData() {
        return data;
    }

    public void setData(List<CSProResourceDetailBean> data) {
        this.data = data;
    }
}

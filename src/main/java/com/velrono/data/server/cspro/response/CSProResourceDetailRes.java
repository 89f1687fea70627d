/*
 * Wraps one CSProResourceDetailBean as data on top of BaseRes; CSProResourceDetailBatchRes carries
 * a list of the same type.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.cspro.entity.CSProResourceDetailBean;

public class CSProResourceDetailRes extends BaseRes {
    private CSProResourceDetailBean data;

    public CSProResourceDetailBean getData() {
        return data;
    }

    public void setData(CSProResourceDetailBean data) {
        this.data = data;
    }
}

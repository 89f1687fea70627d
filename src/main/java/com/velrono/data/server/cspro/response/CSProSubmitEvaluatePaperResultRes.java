/*
 * Holds a single String as data on top of BaseRes, returned as given and null until set.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;

public class CSProSubmitEvaluatePaperResultRes extends BaseRes {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

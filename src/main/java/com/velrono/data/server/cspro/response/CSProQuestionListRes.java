/*
 * Wraps a list of Long ids as data on top of BaseRes, stored as given and null until set.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.util.List;

public class CSProQuestionListRes extends BaseRes {
    private List<Long> data;

    public List<Long> getData() {
        return data;
    }

    public void setData(List<Long> data) {
        this.data = data;
    }
}

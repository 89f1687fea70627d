/*
 * Holds a primitive long as data on top of BaseRes, so an unset value reads as 0, never null.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;

public class CSProStudyScheduleUploadResultRes extends BaseRes {
    private long data;

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }
}

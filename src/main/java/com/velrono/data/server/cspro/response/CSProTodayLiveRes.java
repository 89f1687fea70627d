/*
 * Response wrapper around BaseRes whose data field holds one RecentLive record, read and written
 * through a plain getter and setter.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.RecentLive;

public class CSProTodayLiveRes extends BaseRes {
    private RecentLive data;

    public RecentLive getData() {
        return data;
    }

    public void setData(RecentLive data) {
        this.data = data;
    }
}

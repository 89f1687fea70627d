/*
 * BaseRes wrapper with one boolean, reported, which defaults to false and sits directly on the
 * response rather than inside data.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;

public class DiscoverReportListRes extends BaseRes {
    private boolean reported;

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }
}

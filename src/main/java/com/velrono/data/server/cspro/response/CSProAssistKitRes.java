/*
 * Wraps a single CSProAssistKitInfo as its data on top of BaseRes, stored and returned as given
 * and null until set.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.cspro.entity.CSProAssistKitInfo;

public class CSProAssistKitRes extends BaseRes {
    private CSProAssistKitInfo data;

    public CSProAssistKitInfo getData() {
        return data;
    }

    public void setData(CSProAssistKitInfo data) {
        this.data = data;
    }
}

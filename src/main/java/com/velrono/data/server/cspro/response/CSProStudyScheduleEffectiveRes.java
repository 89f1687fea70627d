/*
 * Holds one effective flag on top of BaseRes, read through isEffective and false until set.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;

public class CSProStudyScheduleEffectiveRes extends BaseRes {
    private boolean effective;

    public boolean isEffective() {
        return effective;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }
}

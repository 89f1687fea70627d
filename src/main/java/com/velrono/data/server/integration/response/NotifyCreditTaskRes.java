/*
 * Response for a credit task notice; data is reached through getData, and the awarded points only
 * through getCredit, since Credit declares no setter.
 */
package com.velrono.data.server.integration.response;

import com.lorlanex.android.platform.server.BaseRes;

public class NotifyCreditTaskRes extends BaseRes {
    private Credit data;

    public Credit getData() {
        return data;
    }

    public void setData(Credit data) {
        this.data = data;
    }

    /** The points a finished credit task awarded. */
    public static class Credit {
        private int credit;

        public int getCredit() {
            return credit;
        }
    }
}

/*
 * Common status envelope for account API responses, parsed from JSON fields.
 */
package com.lorlanex.android.account.response;

import com.google.gson.annotations.SerializedName;

public class UserBaseRes {

    public int rCode;
    public String rMsg;
    public long resTime;
    public String resSeq;
    @SerializedName("ResSign")
    public String resSign;

    /**
     * Success means rCode from 1 to 100 inclusive; 0 or 101 fail.
     */
    public boolean isSuccessful() {
        return rCode >= 1 && rCode <= 100;
    }

    public String getMessage() {
        return rCode + ":" + rMsg;
    }
}

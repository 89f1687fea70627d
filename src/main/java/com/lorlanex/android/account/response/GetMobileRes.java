/*
 * Response for getMobile(authCode), carrying the phone number inside a nested data object.
 */
package com.lorlanex.android.account.response;

import androidx.annotation.Nullable;

public class GetMobileRes extends UserBaseRes {

    private GetMobileData data;

    /**
     * Returns null when data is absent, so callers need no separate null check on getData().
     */
    @Nullable
    public String getMobile() {
        if (data != null) {
            return data.getPhoneNumber();
        }
        return null;
    }

    public GetMobileData getData() {
        return data;
    }

    public void setData(GetMobileData data) {
        this.data = data;
    }

    public static class GetMobileData {
        private String phoneNumber;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}

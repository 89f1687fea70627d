/*
 * Sign response whose data is a plain int, zero when unset.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;

public class AgreementSignRes extends BaseRes {
    public int data;
}

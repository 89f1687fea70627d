/*
 * Response whose data field holds one UdbToken object.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.UdbToken;

public class UdbTokenRes extends BaseRes {
    public UdbToken data;
}

/*
 * Response whose data holds a single AppActivity.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.AppActivity;

public class ActivityRes extends BaseRes {
    public AppActivity data;
}

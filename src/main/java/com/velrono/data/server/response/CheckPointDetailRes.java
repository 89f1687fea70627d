/*
 * Response whose data holds a single CheckPointTypeTaskDetail.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.CheckPointTypeTaskDetail;

public class CheckPointDetailRes extends BaseRes {
    public CheckPointTypeTaskDetail data;
}

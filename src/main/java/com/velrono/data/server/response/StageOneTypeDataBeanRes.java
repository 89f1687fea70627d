/*
 * Response whose data field holds one StageOneTypeDataBean object.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.StageOneTypeDataBean;

public class StageOneTypeDataBeanRes extends BaseRes {
    public StageOneTypeDataBean data;
}

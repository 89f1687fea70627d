/*
 * Response whose data field is a list of IntegrationCoastInfo credit records, read straight from
 * the public field.
 */
package com.velrono.data.server.integration.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.integration.entity.IntegrationCoastInfo;
import java.util.List;

public class IntegrationCoastListRes extends BaseRes {
    public List<IntegrationCoastInfo> data;
}

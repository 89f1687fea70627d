/*
 * Response whose data field is the list of IntegrationTask credit tasks.
 */
package com.velrono.data.server.integration.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.integration.entity.IntegrationTask;
import java.util.List;

public class IntegrationTaskListRes extends BaseRes {
    public List<IntegrationTask> data;
}

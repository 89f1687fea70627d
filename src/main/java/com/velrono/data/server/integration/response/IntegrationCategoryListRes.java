/*
 * Response whose data field is a list of IntegrationCategoryEntity second categories.
 */
package com.velrono.data.server.integration.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.integration.entity.IntegrationCategoryEntity;
import java.util.List;

public class IntegrationCategoryListRes extends BaseRes {
    public List<IntegrationCategoryEntity> data;
}

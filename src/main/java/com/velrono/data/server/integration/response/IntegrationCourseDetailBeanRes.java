/*
 * Response whose data field holds a single IntegrationCourseDetailBean rather than a list.
 */
package com.velrono.data.server.integration.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.integration.entity.IntegrationCourseDetailBean;

public class IntegrationCourseDetailBeanRes extends BaseRes {
    public IntegrationCourseDetailBean data;
}

/*
 * Response holding one CourseServiceBean, named by its fully qualified type.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;

public class CourseServiceBeanRes extends BaseRes {
    public com.velrono.data.server.entity.CourseServiceBean data;
}

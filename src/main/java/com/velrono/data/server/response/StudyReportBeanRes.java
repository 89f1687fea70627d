/*
 * Response whose data holds one StudyReportBean from the entity package.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;

public class StudyReportBeanRes extends BaseRes {
    public com.velrono.data.server.entity.StudyReportBean data;
}

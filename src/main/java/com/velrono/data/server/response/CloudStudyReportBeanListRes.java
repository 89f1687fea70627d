/*
 * Response whose data is a list of CloudStudyReportBean items.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.CloudStudyReportBean;
import java.util.List;

public class CloudStudyReportBeanListRes extends BaseRes {
    public List<CloudStudyReportBean> data;
}

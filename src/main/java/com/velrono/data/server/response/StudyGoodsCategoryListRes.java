/*
 * Response whose data holds one StudyGoodsCategoryDataBean object, not a list.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.StudyGoodsCategoryDataBean;

public class StudyGoodsCategoryListRes extends BaseRes {
    public StudyGoodsCategoryDataBean data;
}

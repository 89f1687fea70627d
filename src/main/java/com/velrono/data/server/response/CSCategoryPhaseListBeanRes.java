/*
 * Response whose data is a single CSCategoryPhaseListBean object.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.CSCategoryPhaseListBean;

public class CSCategoryPhaseListBeanRes extends BaseRes {
    public CSCategoryPhaseListBean data;
}

/*
 * Response whose data is a list of CSCategoryTotalBean entries.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.CSCategoryTotalBean;
import java.util.List;

public class CSCategoryTotalBeanListRes extends BaseRes {
    public List<CSCategoryTotalBean> data;
}

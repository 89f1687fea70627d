/*
 * Response whose data is one whole CSWeiKePartTaskListBean.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.CSWeiKePartTaskListBean;

public class CSWeiKePartTaskListRes extends BaseRes {
    public CSWeiKePartTaskListBean data;
}

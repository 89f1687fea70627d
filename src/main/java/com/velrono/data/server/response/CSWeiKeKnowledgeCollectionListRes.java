/*
 * Response listing the nested CSWeiKePartTaskBean type directly, without its enclosing
 * CSWeiKePartTaskListBean.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.CSWeiKePartTaskListBean;
import java.util.List;

public class CSWeiKeKnowledgeCollectionListRes extends BaseRes {
    public List<CSWeiKePartTaskListBean.CSWeiKePartTaskBean> data;
}

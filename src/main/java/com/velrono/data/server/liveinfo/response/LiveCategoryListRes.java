/*
 * Response for getLiveCategoryList; its wildcard-typed data can be read as
 * SecondCategoryWindowBean but not added to.
 */
package com.velrono.data.server.liveinfo.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.SecondCategoryWindowBean;
import java.util.Collection;

public class LiveCategoryListRes extends BaseRes {
    public Collection<? extends SecondCategoryWindowBean> data;
}

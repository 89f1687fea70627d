/*
 * Response whose data holds one SpecialGoodsListTotalBean, not a list.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.SpecialGoodsListTotalBean;

public class SpecialGoodsListRes extends BaseRes {
    public SpecialGoodsListTotalBean data;
}

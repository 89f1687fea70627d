/*
 * Response whose data field is a list of IntegrationGoods entries.
 */
package com.velrono.data.server.integration.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.integration.entity.IntegrationGoods;
import java.util.List;

public class IntegrationGoodsListRes extends BaseRes {
    public List<IntegrationGoods> data;
}

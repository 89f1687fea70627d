/*
 * Response listing spec options, each an IntegrationGoodsMultiSpecBean carrying its own int
 * canExchange flag.
 */
package com.velrono.data.server.integration.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.integration.entity.IntegrationGoodsMultiSpecBean;
import java.util.List;

public class IntegrationGoodsMultiSpecRes extends BaseRes {
    public List<IntegrationGoodsMultiSpecBean> data;
}

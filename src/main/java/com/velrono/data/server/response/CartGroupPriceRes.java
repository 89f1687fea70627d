/*
 * Response whose data is one CartGroupPrice.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.CartGroupPrice;

public class CartGroupPriceRes extends BaseRes {
    public CartGroupPrice data;
}

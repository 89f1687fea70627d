/*
 * Response whose data field holds one LastUserGoodsVideoLog object, not a list.
 */
package com.velrono.data.server.response;

import com.velrono.data.server.entity.LastUserGoodsVideoLog;
import com.lorlanex.android.platform.server.BaseRes;

public class LastUserGoodsVideoLogRes extends BaseRes {
    public LastUserGoodsVideoLog data;
}

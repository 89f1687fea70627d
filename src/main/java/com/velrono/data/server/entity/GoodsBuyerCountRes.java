/*
 * A server response that adds no fields beyond those BaseRes declares.
 */
package com.velrono.data.server.entity;

import com.lorlanex.android.platform.server.BaseRes;

public class GoodsBuyerCountRes extends BaseRes {
}

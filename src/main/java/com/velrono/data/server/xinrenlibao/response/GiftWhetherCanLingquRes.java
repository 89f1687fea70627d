/*
 * Another response type with no fields or methods beyond what BaseRes supplies.
 */
package com.velrono.data.server.xinrenlibao.response;

import com.lorlanex.android.platform.server.BaseRes;

public class GiftWhetherCanLingquRes extends BaseRes {
}

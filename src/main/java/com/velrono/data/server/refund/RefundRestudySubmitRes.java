/*
 * Response adding no fields to BaseRes, emitted by both submit calls.
 */
package com.velrono.data.server.refund;

import com.lorlanex.android.platform.server.BaseRes;

public class RefundRestudySubmitRes extends BaseRes {
}

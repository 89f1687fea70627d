/*
 * Response whose data is a primitive int, zero when unset.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;

public class TaskFinishBatchUploadRes extends BaseRes {
    public int data;
}

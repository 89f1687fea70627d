/*
 * Response whose data holds one SubscribeExamInfo, where SubscribeExamInfoRes holds a list.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;

public class SubmitSubscribeExamRes extends BaseRes {
    public com.velrono.data.server.entity.SubscribeExamInfo data;
}

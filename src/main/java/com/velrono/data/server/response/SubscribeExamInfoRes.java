/*
 * Response whose data is a list of SubscribeExamInfo, where SubmitSubscribeExamRes holds one.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.SubscribeExamInfo;
import java.util.List;

public class SubscribeExamInfoRes extends BaseRes {
    public List<SubscribeExamInfo> data;
}

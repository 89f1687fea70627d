/*
 * Response whose data field holds one ExamSubscriptionInfo object, not a list.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.ExamSubscriptionInfo;

public class ExamSubscriptionInfoRes extends BaseRes {
    public ExamSubscriptionInfo data;
}

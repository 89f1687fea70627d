/*
 * BaseRes carrying a single FAQQuestionDetailInfo, the result of getFAQQuestionDetailInfo.
 */
package com.velrono.data.server.faq.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.faq.entity.FAQQuestionDetailInfo;

public class FAQQuestionDetailInfoRes extends BaseRes {
    public FAQQuestionDetailInfo data;
}

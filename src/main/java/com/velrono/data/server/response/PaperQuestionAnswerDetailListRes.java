/*
 * Response holding one PaperQuestionAnswerDetailList in data, with userAnswerId kept at the top
 * level beside it.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.PaperQuestionAnswerDetailList;

public class PaperQuestionAnswerDetailListRes extends BaseRes {
    public PaperQuestionAnswerDetailList data;
    public long userAnswerId;
}

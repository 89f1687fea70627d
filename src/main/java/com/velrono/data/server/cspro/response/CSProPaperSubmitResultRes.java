package com.velrono.data.server.cspro.response;

import com.velrono.data.server.response.PaperQuestionAnswerDetailListRes;

/**
 * A submitted paper's result: the new user answer id and the answer detail of every question.
 */
public class CSProPaperSubmitResultRes extends PaperQuestionAnswerDetailListRes {
}

package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.AnswerDetail;
import com.velrono.data.server.entity.PaperQuestionAnswerDetailList;

import java.io.Serializable;
import java.util.List;

public class CSProSubmitAnswerRes extends BaseRes {
    public SubmitAnswerData data;

    /** The answer detail of every submitted topic, the accuracy in percent and the feedback. */
    public static class SubmitAnswerData implements Serializable {
        public List<AnswerDetail> answerList;
        public int accuracy;
        public String report_text;
        public PaperQuestionAnswerDetailList.Feedback feedback;
    }
}

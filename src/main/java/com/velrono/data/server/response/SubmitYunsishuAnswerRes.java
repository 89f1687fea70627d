/*
 * Response whose data holds a float score, a list of AnswerDetail and a list of YunsishuKnowledge
 * from this package.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;

public class SubmitYunsishuAnswerRes extends BaseRes {
    public Data data;

    public static class Data {
        public float score;
        public java.util.List<com.velrono.data.server.entity.AnswerDetail> answer_detail;
        public java.util.List<YunsishuKnowledge> knowledgesList;
    }
}

package com.velrono.data.server.entity;

import java.util.HashMap;
import java.io.Serializable;
import java.util.List;

public class PaperQuestionAnswerDetailList implements Serializable {
    public String answerInfo;
    public String feedback;
    public HashMap<String, PaperAnswerDetail> userAnswerDetailList;

    public static class PaperAnswerDetail implements Serializable {
        public List<AnswerDetail> answer_detail;
        public int score;
    }
}

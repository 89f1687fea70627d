/*
 * Holds a paper's answer results: summary info with a report text and a consolidation flag,
 * feedback knowledge items, and answer details for each question under a string key. Each map
 * value pairs a list of answer details with a score.
 */
package com.velrono.data.server.entity;

import java.util.HashMap;
import java.io.Serializable;
import java.util.List;

public class PaperQuestionAnswerDetailList implements Serializable {
    public AnswerInfo answerInfo;
    public Feedback feedback;
    /**
     * Keys are strings, so numeric ids must be turned into text before a lookup.
     */
    public HashMap<String, PaperAnswerDetail> userAnswerDetailList;

    public static class PaperAnswerDetail implements Serializable {
        public List<AnswerDetail> answer_detail;
        public int score;
    }

    public static class AnswerInfo implements Serializable {
        public int need_consolidation;
        public String report_text;
    }

    public static class Feedback implements Serializable {
        public List<com.velrono.data.server.cspro.entity.CSProAssistKitFeedbackBean> knowledgeList;
    }
}

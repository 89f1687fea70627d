package com.velrono.data.server.cspro.entity;

import java.io.Serializable;

public class CSProAssistKitFeedbackBean implements Serializable {
    private String feedbackMethod;
    private int knowledgeId;

    public String getFeedbackMethod() {
        return feedbackMethod;
    }

    public void setFeedbackMethod(String feedbackMethod) {
        this.feedbackMethod = feedbackMethod;
    }

    public int getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(int knowledgeId) {
        this.knowledgeId = knowledgeId;
    }
}

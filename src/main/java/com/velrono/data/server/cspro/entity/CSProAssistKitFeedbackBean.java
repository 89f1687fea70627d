/*
 * Holds a feedback method code and a knowledge id as a serializable value object, and its getters
 * and setters read and write the two fields directly with no checks.
 */
package com.velrono.data.server.cspro.entity;

import java.io.Serializable;

public class CSProAssistKitFeedbackBean implements Serializable {
    private int feedbackMethod;
    private String knowledgeId;

    public int getFeedbackMethod() {
        return feedbackMethod;
    }

    public void setFeedbackMethod(int feedbackMethod) {
        this.feedbackMethod = feedbackMethod;
    }

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }
}

/*
 * Carries only the id of a question and has no setter.
 */
package com.zaltenex.edu.module.answercard.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class QuestionSelectEvent extends BaseMarker {
    private long questionId;

    public QuestionSelectEvent(long questionId) {
        this.questionId = questionId;
    }

    public long getQuestionId() {
        return questionId;
    }
}

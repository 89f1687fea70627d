/*
 * Pairs a question id with its QuestionInfo type, and both are fixed when the event is
 * constructed.
 */
package com.zaltenex.edu.module.answercard.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.interactive.QuestionInfo;

public class QuestionTypeEvent extends BaseMarker {
    private long questionId;
    private QuestionInfo type;

    public QuestionTypeEvent(long questionId, QuestionInfo type) {
        this.questionId = questionId;
        this.type = type;
    }

    public long getQuestionId() {
        return questionId;
    }

    public QuestionInfo getType() {
        return type;
    }
}

/*
 * Carries an edited answer as a question id, a question type and an answer string. The values are
 * set once in the constructor and only exposed through getters.
 */
package com.zaltenex.edu.module.answercard.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.interactive.QuestionInfo;

public class AnswerEditEvent extends BaseMarker {

    private long questionId;
    private QuestionInfo type;
    private String answer;

    public AnswerEditEvent(long questionId, QuestionInfo type, String answer) {
        this.questionId = questionId;
        this.type = type;
        this.answer = answer;
    }

    public long getQuestionId() {
        return questionId;
    }

    public QuestionInfo getType() {
        return type;
    }

    public String getAnswer() {
        return answer;
    }
}

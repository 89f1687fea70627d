/*
 * Carries a submitted answer, and QuestionInputDialog.submitAnswer posts it on EventBus. The
 * answer is either the subjective text as typed or the selected option values joined with "|". All
 * values are fixed when the event is constructed.
 */
package com.zaltenex.edu.module.answercard.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.interactive.QuestionInfo;

public class SubmitAnswerEvent extends BaseMarker {

    private long questionId;
    private QuestionInfo type;
    private String answer;

    public SubmitAnswerEvent(long questionId, QuestionInfo type, String answer) {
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

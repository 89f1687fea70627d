/*
 * Carries the outcome for one question: the question id, an item id, the student's answer and the
 * correct answer. The values are set once in the constructor and only exposed through getters.
 */
package com.zaltenex.edu.module.answercard.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class AnswerResultEvent extends BaseMarker {
    private long questionId;
    private long itemId;
    private String answer;
    private String correctAnswer;

    public AnswerResultEvent(long questionId, long itemId, String answer, String correctAnswer) {
        this.questionId = questionId;
        this.itemId = itemId;
        this.answer = answer;
        this.correctAnswer = correctAnswer;
    }

    public long getQuestionId() {
        return questionId;
    }

    public long getItemId() {
        return itemId;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }
}

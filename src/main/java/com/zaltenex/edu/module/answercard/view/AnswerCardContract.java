/*
 * Pairs the answer-card view callbacks for a question being created, closed, answered, given its
 * right answer or published with the presenter queries the view uses to read both stored answers
 * back.
 */
package com.zaltenex.edu.module.answercard.view;

import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;
import com.zaltenex.interactive.QuestionInfo;

public class AnswerCardContract {
    interface View extends IView<Presenter> {
        void onQuestionCreate(long questionId, QuestionInfo type);
        void onQuestionClose(long questionId);
        void onMyAnswer(long questionId, QuestionInfo type, String myAnswer);
        void onRightAnswer(long questionId, QuestionInfo type, String rightAnswer);
        void onPublishAnswer(long questionId, long startTime, String myAnswer, String rightAnswer);
    }

    /**
     * Both getters read the answers held by the component, so the view can combine them with
     * whatever a callback passes in.
     */
    public interface Presenter extends IPresenter<View> {
        String getMyAnswer();
        String getRightAnswer();
    }
}

package com.zaltenex.newclass.studycenter.homework.presenter;

/**
 * Collects a question into, or removes it from, the user's question collection.
 */
public interface IBaseQuestionPresenter {
    void collectQuestion(long questionId);

    void cancelCollectQuestion(long questionId);
}

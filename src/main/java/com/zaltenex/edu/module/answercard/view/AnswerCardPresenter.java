/*
 * Bridges the answer-card component and its view. On attach it reads the component's current
 * question id and answers and replays the matching view callback, so a newly attached view shows
 * the right dialog at once. After that, bus events are mapped one-to-one onto view callbacks. The
 * two getters give the view the stored answers it needs to combine with event data.
 */
package com.zaltenex.edu.module.answercard.view;

import android.text.TextUtils;

import com.zaltenex.edu.component.answercard.AnswerCardComponent;
import com.zaltenex.edu.module.answercard.event.AnswerEditEvent;
import com.zaltenex.edu.module.answercard.event.AnswerResultEvent;
import com.zaltenex.edu.module.answercard.event.PublishAnswerEvent;
import com.zaltenex.edu.module.answercard.event.QuestionSelectEvent;
import com.zaltenex.edu.module.answercard.event.QuestionTypeEvent;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;

/**
 * Holds no answer state of its own; every query goes to the component passed in at construction.
 */
public class AnswerCardPresenter extends BasePresenter2 implements AnswerCardContract.Presenter {

    private AnswerCardComponent component;
    private AnswerCardContract.View view;

    public AnswerCardPresenter(AnswerCardComponent component) {
        this.component = component;
    }

    @Override
    public void attachView(AnswerCardContract.View view) {
        this.view = view;
        // restore the dialog that matches the current question state
        long questionId = component.getQuestionId();
        // A question id of zero or less counts as no active question, and the view is told to
        // close.
        if (questionId > 0) {
            // The checks run in order, so a stored right answer wins over a stored own answer. For
            // example, with both set the view gets onQuestionClose, and with only an own answer it
            // gets onMyAnswer.
            if (!TextUtils.isEmpty(component.getRightAnswer())) {
                view.onQuestionClose(0);
            } else if (!TextUtils.isEmpty(component.getAnswerResult())){
                view.onMyAnswer(
                        component.getQuestionId(), component.getQuestionType(),
                        component.getAnswerResult()
                );
            } else {
                view.onQuestionCreate(
                        component.getQuestionId(), component.getQuestionType()
                );
            }
        } else {
            view.onQuestionClose(0);
        }
    }

    @Override
    public void detachView() {
        // Once the view is null, each event handler below does nothing, so events that arrive
        // while detached are dropped rather than queued.
        view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String getMyAnswer() {
        return component.getAnswerResult();
    }

    @Override
    public String getRightAnswer() {
        return component.getRightAnswer();
    }

    /**
     * Each onEventMainThread handler checks for an attached view and then forwards the event's
     * fields to one view callback.
     */
    public void onEventMainThread(AnswerResultEvent event) {
        if (view != null) {
            view.onPublishAnswer(
                event.getQuestionId(),
                event.getItemId(),
                event.getAnswer(),
                event.getCorrectAnswer()
            );
        }
    }

    public void onEventMainThread(AnswerEditEvent event) {
        if (view != null) {
            view.onRightAnswer(
                    event.getQuestionId(), event.getType(), event.getAnswer()
            );
        }
    }

    public void onEventMainThread(PublishAnswerEvent event) {
        if (view != null) {
            view.onMyAnswer(
                    event.getQuestionId(), event.getType(), event.getAnswer()
            );
        }
    }

    public void onEventMainThread(QuestionSelectEvent event) {
        if (view != null) {
            view.onQuestionClose(
                    event.getQuestionId()
            );
        }
    }

    public void onEventMainThread(QuestionTypeEvent event) {
        if (view != null) {
            view.onQuestionCreate(
                    event.getQuestionId(), event.getType()
            );
        }
    }
}

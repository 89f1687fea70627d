package com.zaltenex.edu.module.answercard.view;

import android.content.Context;
import android.text.TextUtils;

import com.zaltenex.edu.common.group.GroupManager;
import com.zaltenex.edu.module.answercard.dialog.MyAnswerDialog;
import com.zaltenex.edu.module.answercard.dialog.PublishAnswerDialog;
import com.zaltenex.edu.module.answercard.dialog.QuestionInputDialog;
import com.zaltenex.edu.module.answercard.dialog.RightAnswerDialog;
import com.zaltenex.interactive.QuestionInfo;

/**
 * Shows one of four dialogs for the answer card's state. Every callback except onPublishAnswer
 * first hides all dialogs, so at most one of those three is visible. onMyAnswer and onRightAnswer
 * ask the presenter for the other answer, so the result dialog can show both. destroy detaches
 * from the presenter and then releases every dialog.
 */
public class AnswerCardView implements AnswerCardContract.View {

    /**
     * Set by setPresenter. The callbacks below call it, so it must be set before any of them runs.
     */
    private AnswerCardContract.Presenter presenter;

    private QuestionInputDialog questionDialog;
    private MyAnswerDialog myAnswerDialog;
    private RightAnswerDialog rightAnswerDialog;
    private PublishAnswerDialog publishDialog;

    /**
     * All four dialogs are created here rather than on demand, because setPresenter makes the
     * presenter replay state at once, which can show one of them.
     */
    public AnswerCardView(Context context, GroupManager group) {
        questionDialog = new QuestionInputDialog(context, group);
        myAnswerDialog = new MyAnswerDialog(context, group);
        rightAnswerDialog = new RightAnswerDialog(context, group);
        publishDialog = new PublishAnswerDialog(context, group);
    }

    @Override
    public void setPresenter(AnswerCardContract.Presenter presenter) {
        this.presenter = presenter;
        // attachView calls back into this view right away, for example onQuestionCreate when the
        // component already has an unanswered question.
        presenter.attachView(this);
    }

    @Override
    public void destroy() {
        // Detaching first stops presenter events from reaching this view while its dialogs are
        // being released.
        presenter.detachView();
        dismissDialogs(true);
    }

    @Override
    public void onQuestionCreate(long questionId, QuestionInfo qInfo) {
        // Hiding the other dialogs first leaves only the question input dialog on screen.
        dismissDialogs(false);

        questionDialog.setQuestion(questionId, qInfo);
        questionDialog.show();
        questionDialog.show();
    }

    @Override
    public void onQuestionClose(long questionId) {
        dismissDialogs(false);
    }

    @Override
    public void onMyAnswer(long questionId, QuestionInfo qInfo, String myAnswer) {
        dismissDialogs(false);
        // If a right answer is already stored, the result dialog is shown instead of the plain
        // own-answer dialog. For example, an own answer of "A" with a stored right answer of "B"
        // shows both in the result dialog.
        String rightAnswer = presenter.getRightAnswer();
        if (TextUtils.isEmpty(rightAnswer)) {
            myAnswerDialog.showAnswer(myAnswer);
            myAnswerDialog.show();
            myAnswerDialog.show();
        } else {
            rightAnswerDialog.showResult(qInfo, myAnswer, rightAnswer);
            rightAnswerDialog.show();
            rightAnswerDialog.show();
        }
    }

    @Override
    public void onRightAnswer(long questionId, QuestionInfo qInfo, String rightAnswer) {
        dismissDialogs(false);

        // The own answer comes from the presenter, so it is the component's stored answer and may
        // be empty if the user never answered.
        rightAnswerDialog.showResult(qInfo, presenter.getMyAnswer(), rightAnswer);
        rightAnswerDialog.show();
        rightAnswerDialog.show();
    }

    @Override
    public void onPublishAnswer(long questionId, long startTime, String myAnswer, String rightAnswer) {
        // Unlike the other callbacks, this one hides no dialogs first, so the publish dialog can
        // appear over whichever dialog is open.
        publishDialog.showPublish(myAnswer, rightAnswer);
        publishDialog.show();
        publishDialog.show();
    }

    // hides every dialog; with destroy set, also releases them
    private void dismissDialogs(boolean destroy) {
        // The null checks let this run again after a destroying call has cleared the fields; each
        // cleared dialog is skipped.
        if (questionDialog != null) {
            questionDialog.dismiss();
            if (destroy) {
                questionDialog.destroy();
                questionDialog = null;
            }
        }

        if (myAnswerDialog != null) {
            myAnswerDialog.dismiss();
            if (destroy) {
                myAnswerDialog.destroy();
                myAnswerDialog = null;
            }
        }

        if (rightAnswerDialog != null) {
            rightAnswerDialog.dismiss();
            if (destroy) {
                rightAnswerDialog.destroy();
                rightAnswerDialog = null;
            }
        }

        if (publishDialog != null) {
            publishDialog.dismiss();
            if (destroy) {
                publishDialog.destroy();
                publishDialog = null;
            }
        }
    }
}

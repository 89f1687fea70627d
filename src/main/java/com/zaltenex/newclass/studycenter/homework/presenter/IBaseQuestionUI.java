/*
 * Callbacks a question-collect presenter drives on a screen: loading dialog show and dismiss, and
 * success or failure for collect and cancel-collect, each carrying the question id and, on
 * failure, an error message.
 */
package com.zaltenex.newclass.studycenter.homework.presenter;

import rx.subscriptions.CompositeSubscription;

/**
 * A question screen as the collect presenter sees it.
 */
public interface IBaseQuestionUI {
    CompositeSubscription getCompositeSubscription();

    void onCollectQuestionSuccess(long questionId);

    void onCollectQuestionFailed(long questionId, String errorMsg);

    void onCancelCollectQuestionSuccess(long questionId);

    void onCancelCollectQuestionFailed(long questionId, String errorMsg);

    void showLoadingDialog();

    void dismissLoadingDialog();
}

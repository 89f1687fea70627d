/*
 * Sends collect and cancel-collect requests for a question to the server API and reports the
 * outcome back to an IBaseQuestionUI. Both methods build the same Rx chain; they differ only in
 * the boolean flag passed to collectQuestion and in which view callbacks they call. Each
 * subscription is added to the collection the view returns from getCompositeSubscription. Results
 * are observed on the Android main thread.
 */
package com.zaltenex.newclass.studycenter.homework.presenter;

import com.velrono.data.DataManager;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.server.BaseRes;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 *  题目收藏 / 取消收藏
 */
public class QuestionCollectPresenter implements IBaseQuestionPresenter {

    /**
     * Set once in the constructor; when it is null, both methods return without making a request.
     */
    private IBaseQuestionUI view;

    public QuestionCollectPresenter(IBaseQuestionUI view) {
        this.view = view;
    }

    @Override
    public void collectQuestion(final long questionId) {
        if (view == null) {
            return;
        }

        // The subscribeOn nearest the source takes effect, so the request runs on the io
        // scheduler; the later main-thread subscribeOn only places the empty doOnSubscribe action
        // on the main thread.
        Subscription subscription = DataManager.getInstance().getServerApi().collectQuestion(UserUtils.getPassport(), 1, questionId, true)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(new Action0() {
                @Override
                public void call() {

                }
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<BaseRes>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Any error delivered through onError gets this fixed message instead of a
                    // server one.
                    view.onCollectQuestionFailed(questionId, "收藏失败，请重试");
                }

                @Override
                public void onNext(BaseRes res) {
                    handleResponse(res);
                }

                private void handleResponse(BaseRes res) {
                    if (res.isSuccessful()) {
                        // 收藏成功
                        if (view != null) {
                            view.onCollectQuestionSuccess(questionId);
                        }
                    } else {
                        // A failed response without mStatus produces no callback at all.
                        if (res.mStatus != null) {
                            if (view != null) {
                                view.onCollectQuestionFailed(questionId, res.mStatus.msg);
                            }
                        }
                    }
                }
            });

        // Added to the view's collection so that the request can be unsubscribed together with the
        // view's other work.
        view.getCompositeSubscription().add(subscription);
    }


    @Override
    public void cancelCollectQuestion(final long questionId) {
        if (view == null) {
            return;
        }

        // Same call as in collectQuestion, with the flag set to false.
        Subscription subscription = DataManager.getInstance().getServerApi().collectQuestion(UserUtils.getPassport(), 1, questionId, false)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(new Action0() {
                @Override
                public void call() {

                }
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<BaseRes>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // As with collecting, any onError gets a fixed message.
                    view.onCancelCollectQuestionFailed(questionId, "取消收藏失败，请重试");
                }

                @Override
                public void onNext(BaseRes res) {
                    handleResponse(res);
                }

                private void handleResponse(BaseRes res) {
                    if (res.isSuccessful()) {
                        // 取消收藏成功
                        if (view != null) {
                            view.onCancelCollectQuestionSuccess(questionId);
                        }
                    } else {
                        // As in collectQuestion, a failure without mStatus reports nothing to the
                        // view.
                        if (res.mStatus != null) {
                            if (view != null) {
                                view.onCancelCollectQuestionFailed(questionId, res.mStatus.msg);
                            }
                        }
                    }
                }

            });

        view.getCompositeSubscription().add(subscription);
    }
}

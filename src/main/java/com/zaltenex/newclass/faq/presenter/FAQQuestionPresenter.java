/*
 * Sends the requests behind a question's detail screen: like a reply, collect a question, accept a
 * reply, load the question detail and file a complaint. Each call adds one Rx request to the
 * caller's CompositeSubscription, runs it on an io thread and handles the response on the main
 * thread. There, a handle method turns the response into a success or failure callback. Detail
 * loading reports to detailListener; the other four report to eventListener, and both are read
 * only when a callback fires. Like and collect show no loading dialog, while accept, detail and
 * complaint show it on subscribe and close it on completion or error.
 */
package com.zaltenex.newclass.faq.presenter;

import android.content.Context;

import com.velrono.data.DataManager;
import com.velrono.data.server.faq.entity.FAQQuestionDetailInfo;
import com.velrono.data.server.faq.response.FAQQuestionDetailInfoRes;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.server.BaseRes;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FAQQuestionPresenter {
    /**
     * type and replyId are final because the anonymous Subscriber captures them and passes them
     * back through onLikeSuccess, telling the screen which reply and which action succeeded.
     */
    public void submitLike(CompositeSubscription subscriptions, final int type, final long replyId) {
        subscriptions.add(DataManager.getInstance().getFAQApi().submitFAQLike(type, replyId, UserUtils.getToken()).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseRes>() {
            @Override
            public void onNext(BaseRes res) {
                handleLike(res);
            }

            @Override
            public void onCompleted() {
            }

            // No dialog was shown for a like, so an error only needs forwarding to onError.
            @Override
            public void onError(Throwable throwable) {
                if (eventListener != null) {
                    eventListener.onError(throwable);
                }
            }

            public void handleLike(BaseRes res) {
                // An unsuccessful response reaches onLikeFailed only when mStatus is present; with
                // a null mStatus no callback fires at all.
                if (res.isSuccessful()) {
                    if (eventListener != null) {
                        eventListener.onLikeSuccess(type, replyId);
                    }
                } else {
                    if (res.mStatus != null) {
                        if (eventListener != null) {
                            eventListener.onLikeFailed(res.mStatus.msg);
                        }
                    }
                }
            }
        }));
    }

    /**
     * As with likes, type and questionId are final so onCollectSuccess can report which question
     * and action the response belongs to.
     */
    public void submitCollect(CompositeSubscription subscriptions, final int type, final long questionId) {
        subscriptions.add(DataManager.getInstance().getFAQApi().submitFAQCollect(type, questionId, UserUtils.getToken()).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseRes>() {
            @Override
            public void onNext(BaseRes res) {
                handleCollect(res);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                if (eventListener != null) {
                    eventListener.onError(throwable);
                }
            }

            public void handleCollect(BaseRes res) {
                if (res.isSuccessful()) {
                    if (eventListener != null) {
                        eventListener.onCollectSuccess(type, questionId);
                    }
                } else {
                    // The same rule as for likes applies: a failure without mStatus is reported to
                    // no one.
                    if (res.mStatus != null) {
                        if (eventListener != null) {
                            eventListener.onCollectFailed(res.mStatus.msg);
                        }
                    }
                }
            }
        }));
    }

    /**
     * Only the accept action shows the loading dialog among the eventListener calls that change
     * state; its success callback carries no ids, so questionId and replyId are not captured.
     */
    public void submitAcceptReply(CompositeSubscription subscriptions, long questionId, long replyId) {
        subscriptions.add(DataManager.getInstance().getFAQApi().submitAcceptReply(questionId, replyId, UserUtils.getToken()).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (eventListener != null) {
                    eventListener.showLoadingDialog();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseRes>() {
            @Override
            public void onNext(BaseRes res) {
                handleAccept(res);
            }

            @Override
            public void onCompleted() {
                if (eventListener != null) {
                    eventListener.dismissLoadingDialog();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The dialog is closed on error too, because onCompleted is not called after
                // onError.
                if (eventListener != null) {
                    eventListener.dismissLoadingDialog();
                }
                if (eventListener != null) {
                    eventListener.onError(throwable);
                }
            }

            public void handleAccept(BaseRes res) {
                if (res.isSuccessful()) {
                    if (eventListener != null) {
                        eventListener.onAcceptQuestionSuccess();
                    }
                } else {
                    if (res.mStatus != null) {
                        if (eventListener != null) {
                            eventListener.onAcceptQuestionFailed(res.mStatus.msg);
                        }
                    }
                }
            }
        }));
    }

    /**
     * Unlike the other four requests, this one sends no user token and reports to detailListener
     * instead of eventListener.
     */
    public void loadQuestionDetail(CompositeSubscription subscriptions, final String system, long questionId) {
        subscriptions.add(DataManager.getInstance().getFAQApi().getFAQQuestionDetailInfo(system, questionId).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (detailListener != null) {
                    detailListener.showLoadingDialog();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FAQQuestionDetailInfoRes>() {
            @Override
            public void onNext(FAQQuestionDetailInfoRes res) {
                handleDetail(res);
            }

            @Override
            public void onCompleted() {
                if (detailListener != null) {
                    detailListener.dismissLoadingDialog();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (detailListener != null) {
                    detailListener.dismissLoadingDialog();
                }
                if (detailListener != null) {
                    detailListener.onError(throwable);
                }
            }

            public void handleDetail(FAQQuestionDetailInfoRes res) {
                // Success is judged only by non-null data; isSuccessful is not consulted here, so
                // a response carrying data is shown whatever its status.
                if (res != null && res.data != null) {
                    if (detailListener != null) {
                        detailListener.onGetQuestionDetail(res.data);
                    }
                } else {
                    if (detailListener != null) {
                        // The message is null whenever the response or its mStatus is null, so
                        // implementations of this callback must accept a null message.
                        detailListener.OnGetQuestionDetailFailed(res != null && res.mStatus != null ? res.mStatus.msg : null);
                    }
                }
            }
        }));
    }

    /**
     * The complaint text, question id and user token go to the API as given, with no checks here.
     */
    public void complainQuestion(CompositeSubscription subscriptions, String complaisContent, long questionId) {
        subscriptions.add(DataManager.getInstance().getFAQApi().complaintQuestion(complaisContent, questionId, UserUtils.getToken()).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (eventListener != null) {
                    eventListener.showLoadingDialog();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseRes>() {
            @Override
            public void onNext(BaseRes res) {
                handleComplaint(res);
            }

            @Override
            public void onCompleted() {
                if (eventListener != null) {
                    eventListener.dismissLoadingDialog();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (eventListener != null) {
                    eventListener.dismissLoadingDialog();
                }
                if (eventListener != null) {
                    eventListener.onError(throwable);
                }
            }

            public void handleComplaint(BaseRes res) {
                // This follows the like pattern: success calls onComplaintSuccess, and failure
                // calls onComplaintFailed only when mStatus exists.
                if (res.isSuccessful()) {
                    if (eventListener != null) {
                        eventListener.onComplaintSuccess();
                    }
                } else {
                    if (res.mStatus != null) {
                        if (eventListener != null) {
                            eventListener.onComplaintFailed(res.mStatus.msg);
                        }
                    }
                }
            }
        }));
    }

    /**
     * Both listeners are null until set; callbacks fired while a listener is null are dropped.
     */
    private OnEventListener eventListener;
    private OnGetDataEventListener detailListener;

    public void setEventListener(OnEventListener listener) {
        eventListener = listener;
    }

    public void setDetailListener(OnGetDataEventListener listener) {
        detailListener = listener;
    }

    /**
     * The context argument is not stored or used.
     */
    public FAQQuestionPresenter(Context context) {
    }

    /**
     * Each success and failure pair matches one submit method, and onError is shared by all four
     * of them.
     */
    public interface OnEventListener {
        void showLoadingDialog();

        void dismissLoadingDialog();

        void onAcceptQuestionSuccess();

        void onAcceptQuestionFailed(String message);

        void onCollectSuccess(int type, long questionId);

        void onCollectFailed(String message);

        void onLikeSuccess(int type, long replyId);

        void onLikeFailed(String message);

        void onComplaintSuccess();

        void onComplaintFailed(String message);

        void onError(Throwable e);
    }

    /**
     * Receives only loadQuestionDetail results, and its failure message may be null.
     */
    public interface OnGetDataEventListener {
        void showLoadingDialog();

        void dismissLoadingDialog();

        void onGetQuestionDetail(FAQQuestionDetailInfo detail);

        void OnGetQuestionDetailFailed(String message);

        void onError(Throwable e);
    }
}

/*
 * Sends follow and unfollow requests for a topic and reports the outcome to an ITopicFollowUI.
 * Both methods call the same attentionTopic endpoint and differ only in the last argument, 1L to
 * follow and 0L to unfollow. Each request shows a loading dialog when subscribed, dismisses it
 * when it succeeds or fails, and then calls the matching success callback with the topic id or the
 * fail callback with the error. Subscriptions are added to the view's CompositeSubscription, and
 * TopicHomePagePresenterImpl extends this class to add loading of topic details.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.DataManager;
import com.zaltenex.newclass.discover.presenter.ui.ITopicFollowUI;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.server.BaseRes;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class TopicFollowActionPresenterImpl implements ITopicFollowActionPresenter {

    /**
     * The view both receives results and owns the subscriptions; only the constructor assigns it.
     */
    private ITopicFollowUI followView;

    public TopicFollowActionPresenterImpl(ITopicFollowUI followView) {
        this.followView = followView;
    }

    @Override
    public void attentionTopic(String userId, final long topicId) {
        // Without the view or its CompositeSubscription the request is not made, so no dialog
        // appears either.
        if (followView == null || followView.getCompositeSubscription() == null) {
            return;
        }
        followView.getCompositeSubscription()
                .add(DataManager.getInstance().getDiscoverjApi()
                        .attentionTopic(userId, topicId, 1L)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (followView != null) {
                                    followView.showLoadingDialog();
                                }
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
                                // The dialog is dismissed before the fail callback; the error is
                                // logged even when the view is null.
                                if (followView != null) {
                                    followView.dismissLoadingDialog();
                                    followView.onFollowTopicFail(e);
                                }
                                Logger.log("", e);
                            }

                            @Override
                            public void onNext(BaseRes baseRes) {
                                handleFollowResult(baseRes);
                            }

                            private void handleFollowResult(BaseRes res) {
                                if (followView != null) {
                                    followView.dismissLoadingDialog();
                                    // Success requires a non-null, successful response; any other
                                    // response reaches onFollowTopicFail as a CodedException
                                    // carrying the server message.
                                    if (res != null &&res.isSuccessful()) {
                                        followView.onFollowTopicSuccess(topicId);
                                    } else {
                                        followView.onFollowTopicFail(new CodedException(res.getMessage()));
                                    }
                                }
                            }
                        }));
    }

    @Override
    public void unAttentionTopic(String userId, final long topicId) {
        if (followView == null || followView.getCompositeSubscription() == null) {
            return;
        }

        followView.getCompositeSubscription()
                .add(DataManager.getInstance().getDiscoverjApi()
                        .attentionTopic(userId, topicId, 0L)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (followView != null) {
                                    followView.showLoadingDialog();
                                }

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
                                if (followView != null) {
                                    followView.dismissLoadingDialog();
                                    followView.onUnFollowTopicFail(e);
                                }
                                Logger.log("", e);
                            }

                            @Override
                            public void onNext(BaseRes baseRes) {
                                handleUnfollowResult(baseRes);
                            }


                            // Mirrors the follow handling but reports through the unfollow
                            // callbacks, again passing the topic id on success.
                            private void handleUnfollowResult(BaseRes res) {
                                if (followView != null) {
                                    followView.dismissLoadingDialog();
                                    if (res != null && res.isSuccessful()) {
                                        followView.onUnFollowTopicSuccess(topicId);
                                    } else {
                                        followView.onUnFollowTopicFail(new CodedException(res.getMessage()));
                                    }
                                }
                            }
                        }));
    }
}

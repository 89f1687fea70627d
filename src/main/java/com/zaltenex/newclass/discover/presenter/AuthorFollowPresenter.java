/*
 * Sends follow and unfollow requests for an author and reports the outcome to the UI. Both methods
 * build the same chain: the request runs on an IO thread, a loading dialog is shown on the main
 * thread when the subscription starts, and results come back on the main thread. The subscription
 * is added to the view's CompositeSubscription, so it is cancelled together with the other
 * subscriptions held there.
 */
package com.zaltenex.newclass.discover.presenter;

import com.zaltenex.newclass.discover.presenter.ui.IAuthorFollowUI;
import com.lorlanex.android.platform.server.BaseRes;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import com.velrono.data.server.discover.DiscoverApiHolder;
import com.lorlanex.android.platform.exception.CodedException;
import com.yy.android.educommon.log.Logger;

/**
 * 作者关注和取消关注
 */
public class AuthorFollowPresenter implements IAuthorFollowActionPresenter {

    /**
     * Receives the dialog and result callbacks, and also owns the CompositeSubscription that the
     * requests are added to.
     */
    private IAuthorFollowUI view;

    public AuthorFollowPresenter(IAuthorFollowUI view) {
        this.view = view;
    }

    @Override
    public void followAuthor(String token, final long authorId) {
        // Returns without a request when there is no view or subscription container, because the
        // result would have nowhere to go.
        if (view == null || view.getCompositeSubscription() == null) return;
        // The first subscribeOn decides where the request itself runs; the later
        // subscribeOn(mainThread) decides where the doOnSubscribe action runs, which is why the
        // dialog can be shown from it.
        Subscription subscription = DiscoverApiHolder.getInstance().getDiscoverApi().followAuthor(token, authorId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread()) //上面方法执行在主线程中
                .observeOn(AndroidSchedulers.mainThread()) //之后方法都执行在主线程中
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is closed on both the error and the completion path, so it
                        // does not stay open whichever way the request ends.
                        view.dismissLoadingDialog();
                        view.onFollowAuthorFail(e);
                        Logger.error("", e);
                    }

                    @Override
                    public void onNext(BaseRes res) {
                        // A response that arrives but is null or unsuccessful counts as a failure;
                        // the server message, or null when there is no response, is wrapped in a
                        // CodedException.
                        if (res == null || !res.isSuccessful()) {
                            view.onFollowAuthorFail(new CodedException(res != null ? res.getMessage() : null));
                            return;
                        }
                        view.onFollowAuthorSuccess(authorId);
                    }
                });
        view.getCompositeSubscription().add(subscription);
    }

    @Override
    public void unFollowAuthor(String token, final long authorId) {
        // Mirrors followAuthor, using the unfollow endpoint and the unfollow callbacks.
        if (view == null || view.getCompositeSubscription() == null) return;
        Subscription subscription = DiscoverApiHolder.getInstance().getDiscoverApi().unFollowAuthor(token, authorId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread()) //上面方法执行在主线程中
                .observeOn(AndroidSchedulers.mainThread()) //之后方法都执行在主线程中
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialog();
                        view.onUnFollowAuthorFail(e);
                        Logger.error("", e);
                    }

                    @Override
                    public void onNext(BaseRes res) {
                        if (res == null || !res.isSuccessful()) {
                            view.onUnFollowAuthorFail(new CodedException(res != null ? res.getMessage() : null));
                            return;
                        }
                        view.onUnFollowAuthorSuccess(authorId);
                    }
                });
        view.getCompositeSubscription().add(subscription);
    }
}

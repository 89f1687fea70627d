/*
 * Posts comments on an article and likes or unlikes single comments, reporting each result to the
 * comment UI on the main thread. Both requests run on an IO thread, and their subscriptions go
 * into the view's CompositeSubscription. addComment takes the caller's token, while the like
 * handling reads the token from the account service. A server response with an unsuccessful status
 * is turned into a CodedException and passed to the same failure callback as a network error.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.server.discover.response.AddCommentRes;
import com.zaltenex.newclass.discover.presenter.ui.ICommentActionUI;
import com.lorlanex.android.platform.server.BaseRes;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import com.velrono.data.server.discover.DiscoverApiHolder;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.service.ServiceLocator;
import com.yy.android.educommon.log.Logger;

/**
 * 发表评论、评论点赞/取消点赞 Presenter实现
 */
public class CommentActionPresenter implements ICommentActionPresenter {
    private ICommentActionUI view;

    public CommentActionPresenter(ICommentActionUI view) {
        this.view = view;
    }

    @Override
    public void addComment(String token, final long articleId, final String content) {
        // Without a view or subscription container the comment is not sent at all.
        if (view == null || view.getCompositeSubscription() == null) return;
        Subscription subscription = DiscoverApiHolder.getInstance().getDiscoverApi().addComment(token, articleId, content)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread()) //上面方法执行在主线程中
                .observeOn(AndroidSchedulers.mainThread()) //之后方法都执行在主线程中
                .subscribe(new Subscriber<AddCommentRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("", e);
                        view.onAddCommentFail(e);
                    }

                    @Override
                    public void onNext(AddCommentRes addCommentRes) {
                        // Results are dropped once the view is no longer active, so no callback
                        // reaches a UI that has gone away.
                        if (view == null || !view.isActive()) {
                            return;
                        }

                        if (!addCommentRes.isSuccessful()) {
                            view.onAddCommentFail(new CodedException(addCommentRes.getMessage()));
                            return;
                        }

                        AddCommentRes.DataBean dataBean = addCommentRes.getData();
                        // The new comment ID defaults to 0 when the response has no data, so the
                        // success callback still fires with the article ID and the posted text.
                        long commentId = 0;
                        if (dataBean != null) {
                            commentId = dataBean.getCommentId();
                        }
                        view.onAddCommentSuccess(articleId, commentId, content);
                    }
                });
        view.getCompositeSubscription().add(subscription);
    }

    @Override
    public void handleCommentLikeState(final boolean isLike, long commentId, final int position) {
        // isLike chooses the endpoint: true sends a like and false sends an unlike for the comment
        // with commentId.
        Observable<BaseRes> observable = isLike
                ? DiscoverApiHolder.getInstance().getDiscoverApi()
                .likeArticleComment(ServiceLocator.getAccountService().getHqToken(), commentId)
                : DiscoverApiHolder.getInstance().getDiscoverApi()
                .unLikeArticleComment(ServiceLocator.getAccountService().getHqToken(), commentId);
        // position is only carried through to the callbacks, so the UI can update the list row the
        // action came from; with no view, nothing is subscribed.
        if (view != null) {
            view.getCompositeSubscription()
                    .add(observable
                            .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                            .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                            .subscribe(new Subscriber<BaseRes>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.error(this, e);
                                    view.onHandleCommentLikeStateFailed(isLike, position, e);
                                }

                                @Override
                                public void onNext(BaseRes baseRes) {
                                    // Both outcomes echo isLike and position back, so the UI can
                                    // tell which action on which row succeeded or failed.
                                    if (baseRes.isSuccessful()) {
                                        view.onHandleCommentLikeStateSuccess(isLike, position);
                                    } else {
                                        view.onHandleCommentLikeStateFailed(isLike, position, new CodedException(baseRes.getMessage()));
                                    }
                                }
                            }));
        }
    }
}

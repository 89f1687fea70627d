/*
 * Likes or unlikes an article and deletes an article, reporting the results to the article view on
 * the main thread. Each request runs on an IO thread, and its subscription is added to the view's
 * CompositeSubscription. start and stop do nothing.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.server.response.BooleanRes;
import com.lorlanex.android.platform.server.BaseRes;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.velrono.data.DataManager;
import com.velrono.data.server.discover.DiscoverApiHolder;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.service.ServiceLocator;
import com.yy.android.educommon.log.Logger;

/**
 * Handles article like/unlike and article deletion.
 */
public class DiscoverArticlePresenter implements IDiscoverArticlePresenter {
    private IDiscoverArticleView view;

    public DiscoverArticlePresenter(IDiscoverArticleView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void handleArticleLikeState(final boolean isLike, long articleId, final int position) {
        // The token comes from the account service rather than from a parameter, and isLike
        // chooses between the like and the unlike endpoint.
        Observable<BaseRes> observable = isLike
                ? DiscoverApiHolder.getInstance().getDiscoverApi()
                .likeArticle(ServiceLocator.getAccountService().getHqToken(), articleId)
                : DiscoverApiHolder.getInstance().getDiscoverApi()
                .unLikeArticle(ServiceLocator.getAccountService().getHqToken(), articleId);

        view.getCompositeSubscription().add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and no callback reaches the view.
                        Logger.error(this, e);
                    }

                    @Override
                    public void onNext(BaseRes baseRes) {
                        // Only a successful response reaches the view, carrying isLike and
                        // position so the matching row can be updated; an unsuccessful one is
                        // ignored.
                        if (baseRes.isSuccessful()) {
                            view.onHandlerArticleLikeStateSuccess(isLike, position);
                        }
                    }
                }));
    }

    @Override
    public void deleteArticle(String token, final long articleId) {
        // Without a view or subscription container the delete request is not sent.
        if(view == null || view.getCompositeSubscription() == null){
            return;
        }
        // Deletion goes through DataManager's discover API and answers with a BooleanRes, while
        // the like calls use DiscoverApiHolder.
        Subscription subscription = DataManager.getInstance()
                .getDiscoverDataApi()
                .deleteContent(token, articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BooleanRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view == null){
                            return;
                        }
                        view.onDeleteArticleFailure(e, articleId);
                    }

                    @Override
                    public void onNext(BooleanRes booleanRes) {
                        if (view == null){
                            return;
                        }
                        // Both failure paths pass the article ID back, so the view knows which
                        // item could not be deleted; an unsuccessful response carries its server
                        // message in a CodedException.
                        if (booleanRes.isSuccessful()){
                            view.onDeleteArticleSuccess(articleId);
                        }else {
                            view.onDeleteArticleFailure(new CodedException(booleanRes.getMessage()), articleId);
                        }
                    }
                });
        view.getCompositeSubscription().add(subscription);
    }

}

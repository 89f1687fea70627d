/*
 * Loads one author's profile and hands it to the detail view. getAuthorDetailInfo sends the
 * account token with the author id and runs the request on the io scheduler, delivering the result
 * on the main thread. A reply without data becomes a failure message, and a reply with data is
 * passed on as it is. The subscription is added to the view's composite subscription, so the view
 * can cancel it.
 */
package com.zaltenex.newclass.discover.presenter;

import com.velrono.data.server.discover.DiscoverApiHolder;
import com.velrono.data.server.discover.response.ArticleAuthorInfoResponse;
import com.zaltenex.newclass.discover.presenter.ui.IArticleAuthorDetailInfoUI;
import com.lorlanex.android.service.ServiceLocator;
import com.yy.android.educommon.log.Logger;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 作者详情
 */
public class ArticleAuthorDetailPresenter implements IArticleAuthorDetailPresenter {

    /**
     * Receives every result; it is checked for null before a request is built.
     */
    private IArticleAuthorDetailInfoUI view;

    public ArticleAuthorDetailPresenter(IArticleAuthorDetailInfoUI view) {
        this.view = view;
    }

    @Override
    public void getAuthorDetailInfo(long authorId) {
        if (view!=null){
            // The io subscribeOn nearest the source sets where the request runs; observeOn moves
            // onNext and onError to the main thread.
            Subscription s = DiscoverApiHolder.getInstance().getDiscoverApi().getArticleAuthorInfo(ServiceLocator.getAccountService().getHqToken(), authorId)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ArticleAuthorInfoResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The view is told first, then the error is logged.
                            view.onError(e);
                            Logger.logThrowable("",e);
                        }

                        @Override
                        public void onNext(ArticleAuthorInfoResponse response) {
                            handleAuthorInfo(response);
                        }

                        private void handleAuthorInfo(ArticleAuthorInfoResponse response){
                            // A null response or null data goes to onGetAuthorInfoFail with a
                            // fixed message instead of reaching onGetAuthorInfo.
                            if (response == null || response.data == null) {
                                view.onGetAuthorInfoFail("暂无相关信息");
                                return;
                            }
                            view.onGetAuthorInfo(response.data);
                        }
                    });
            // Held by the view's composite, so unsubscribing it stops a pending reply from
            // reaching the view.
            view.getCompositeSubscription().add(s);
        }
    }
}

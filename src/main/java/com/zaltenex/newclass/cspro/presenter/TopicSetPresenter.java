/*
 * Loads the chapter knowledge tree of one type for a user and goods id and passes the list to a
 * single view. The request runs on an io thread, and a progress dialog is shown from the main
 * thread when it is subscribed. The dialog is dismissed on the main thread before the success or
 * failure callback. Thrown errors and responses whose isSuccessful is false both reach the failure
 * callback, the latter as a CodedException with the server message.
 */
package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.cspro.entity.CSProChapterKnowledge;
import com.velrono.data.server.cspro.response.CSProChapterKnowledgeRes;
import com.lorlanex.android.platform.exception.CodedException;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class TopicSetPresenter implements CSProTopicSetContract.Presenter {

    private final ICSProApi api;
    private final CSProTopicSetContract.View view;

    public TopicSetPresenter(CSProTopicSetContract.View view, ICSProApi api) {
        this.view = view;
        this.api = api;
        // Registers the presenter with the view during construction, before any request can be
        // started.
        view.setPresenter(this);
    }

    @Override
    public void getChapterTreeByType(String userId, long goodsId, int type) {
        view.getCompositeSubscription().add(api.getChapterTreeByType(userId, goodsId, type)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs on the main thread because of the later subscribeOn in the chain.
                        if (view != null && view.isActive()) {
                            view.onShowProgressDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProChapterKnowledgeRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An inactive view receives nothing, and its dialog is left as it is.
                        if (view != null && view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetChapterTreeByTypeFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CSProChapterKnowledgeRes res) {
                        deliverResult(res);
                    }

                    public void deliverResult(CSProChapterKnowledgeRes res) {
                        if (view != null && view.isActive()) {
                            view.onDismissProgressDialog();
                            // The list is passed on unchecked, so the view may receive null or an
                            // empty list on a successful response.
                            if (res.isSuccessful()) {
                                List<CSProChapterKnowledge> resetBean = res.getData();
                                view.onGetChapterTreeByTypeSuccess(resetBean);
                            } else {
                                view.onGetChapterTreeByTypeFailure(new CodedException(res.getMessage()));
                            }
                        }
                    }
                }));
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}

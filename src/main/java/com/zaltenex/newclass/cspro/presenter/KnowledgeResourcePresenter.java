/*
 * Fetches knowledge-resource details from the CSPro API, either one resource by id and type or a
 * batch by chapter and resource id lists, and pushes each outcome to a screen. Each request runs
 * on an io thread and shows a progress dialog when it is subscribed. It then returns to the main
 * thread, where the dialog is dismissed and a success or failure callback fires. A presenter is
 * built for exactly one of the two view kinds, and the constructor used decides which request
 * method can be called, since the other view field stays null.
 */
package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.cspro.response.CSProResourceDetailBatchRes;
import com.velrono.data.server.cspro.response.CSProResourceDetailRes;
import com.lorlanex.android.platform.exception.CodedException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class KnowledgeResourcePresenter implements CSProKnowledgeRecourceContract.Presenter {

    private final ICSProApi api;
    /**
     * Set only by the single-resource constructor; null when the presenter was built for a batch
     * view.
     */
    private CSProKnowledgeRecourceContract.View view = null;
    /**
     * Set only by the batch constructor; the single-resource request path never reads it.
     */
    private CSProKnowledgeRecourceContract.BatchView batchView = null;

    public KnowledgeResourcePresenter(CSProKnowledgeRecourceContract.View view, ICSProApi api) {
        this.view = view;
        this.api = api;
        // Registers itself with the view, so the view can start requests through it after
        // construction.
        this.view.setPresenter(this);
    }

    public KnowledgeResourcePresenter(CSProKnowledgeRecourceContract.BatchView batchView, ICSProApi api) {
        this.batchView = batchView;
        this.api = api;
        this.batchView.setPresenter(this);
    }

    @Override
    public void getKnowledgeResourceByIdAndType(String userId, long goodsId, long id, int type) {
        // Requires the View constructor, because view is dereferenced here to reach its
        // subscription container. The subscription is added there so it can be unsubscribed
        // together with the view's other requests.
        view.getCompositeSubscription().add(api.getKnowledgeResourceByIdAndType(userId, goodsId, id, type)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    // Because the chain's later subscribeOn targets the main thread, this action
                    // runs there, where a dialog may be shown, while the earlier subscribeOn(io)
                    // still governs the network call itself.
                    @Override
                    public void call() {
                        if (view != null && view.isActive()) {
                            view.onShowProgressDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProResourceDetailRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors and non-successful responses both end in the same
                        // failure callback. An inactive view gets nothing, and its dialog is left
                        // as it is.
                        if (view != null && view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetKnowledgeResourceFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CSProResourceDetailRes res) {
                        deliverResult(res);
                    }

                    public void deliverResult(CSProResourceDetailRes res) {
                        if (view != null && view.isActive()) {
                            view.onDismissProgressDialog();
                            // A response that arrived but is not successful is turned into a
                            // CodedException carrying the server message, so the view handles it
                            // like a thrown error.
                            if (res.isSuccessful()) {
                                view.onGetKnowledgeResourceSuccess(res.getData());
                            } else {
                                view.onGetKnowledgeResourceFailure(new CodedException(res.getMessage()));
                            }
                        }
                    }
                }));
    }

    @Override
    public void getKnowledgeResourceBatch(String userId, long goodsId, String chapterIds, String resourceIds) {
        // Requires the BatchView constructor. chapterIds and resourceIds are passed to the API as
        // single strings and are not split or checked here.
        batchView.getCompositeSubscription().add(api.getKnowledgeResourceBatch(userId, goodsId, chapterIds, resourceIds)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (batchView != null && batchView.isActive()) {
                            batchView.onShowProgressDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProResourceDetailBatchRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (batchView != null && batchView.isActive()) {
                            batchView.onDismissProgressDialog();
                            batchView.onGetResourceDetailBatchFailure(e);
                        }
                    }

                    @Override
                    public void onNext(CSProResourceDetailBatchRes res) {
                        deliverResult(res);
                    }

                    public void deliverResult(CSProResourceDetailBatchRes res) {
                        if (batchView != null && batchView.isActive()) {
                            // The dialog is dismissed before either outcome callback, so the view
                            // sees it gone whether data or an error follows.
                            batchView.onDismissProgressDialog();
                            if (res.isSuccessful()) {
                                batchView.onGetResourceDetailBatchSuccess(res.getData());
                            } else {
                                batchView.onGetResourceDetailBatchFailure(new CodedException(res.getMessage()));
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

/*
 * Loads the agreement-sign detail for an order and passes it to the view, keeping one request
 * subscription at a time. getProxySignDetail unsubscribes any earlier request before starting a
 * new one, and stop unsubscribes the current one, so a stale reply is not delivered. Every view
 * call is guarded by a null check and an isActive check.
 */
package com.zaltenex.newclass.order.activity;

import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.order.ProxySignDetailRes;
import com.lorlanex.android.platform.exception.CodedException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 协议签署presenter
 */
public class ProxySignPresenter implements ProxySignContract.Presenter {

    private ProxySignContract.View view;
    private ICSProApi signApi;
    /**
     * This holds the latest request. It stays non-null after the first call, which is harmless
     * because unsubscribing a finished subscription does nothing.
     */
    private Subscription subscription;

    public ProxySignPresenter(ICSProApi signApi, ProxySignContract.View view) {
        this.signApi = signApi;
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void getProxySignDetail(String orderNo, long classId, int hbfq) {
        // Cancelling first means that calling twice quickly delivers only the second reply.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = signApi.getSheetDetail(orderNo, classId, hbfq)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (view != null && view.isActive()) {
                            view.onShowProgressDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProxySignDetailRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null && view.isActive()) {
                            view.onDismissProgressDialog();
                            view.onGetProxySignFailed(e);
                        }
                    }

                    @Override
                    public void onNext(ProxySignDetailRes proxySignDetailRes) {
                        handleProxySignDetail(proxySignDetailRes);
                    }

                    public void handleProxySignDetail(ProxySignDetailRes proxySignDetailRes) {
                        if (view != null && view.isActive()) {
                            view.onDismissProgressDialog();
                            // Success needs both isSuccessful() and non-null data; a successful
                            // reply with null data is reported as a failure with getMessage().
                            if(proxySignDetailRes.isSuccessful() && proxySignDetailRes.getData()!= null) {
                                view.onGetProxySignSuccess(proxySignDetailRes.getData());
                            } else {
                                view.onGetProxySignFailed(new CodedException(proxySignDetailRes.getMessage()));
                            }
                        }
                    }
                });
    }
}

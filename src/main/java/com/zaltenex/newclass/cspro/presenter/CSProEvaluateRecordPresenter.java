/*
 * Fetches evaluation records from the CSPro API and pushes them to the attached view. Loading is
 * shown when the request is subscribed, and the call runs on an IO thread. Back on the main
 * thread, loading is hidden and the view gets either the record list or a failure. Every view call
 * re-checks getView(), so results are dropped whenever it returns null. The request is held in the
 * base presenter's subscriptions.
 */
package com.zaltenex.newclass.cspro.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.cspro.response.CSProEvaluateRecordRes;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.mvp.BasePresenter2;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class CSProEvaluateRecordPresenter extends BasePresenter2<CSProEvaluateCenterContract.View> implements CSProEvaluateCenterContract.Presenter {

    /**
     * sign and evaluateFrom go to the API unchanged, and the presenter keeps no state between
     * calls.
     */
    @Override
    public void getEvaluateRecord(String sign, int evaluateFrom) {
        ICSProApi api = DataManager.getInstance().getCSProApi();
        // The first subscribeOn(io) is where the API call is subscribed. The later
        // subscribeOn(mainThread) is the scheduler doOnSubscribe runs under, so showLoading is
        // called from the UI thread.
        getSubscriptions().add(
                api.getEvaluateRecord(sign, evaluateFrom)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (getView() != null) {
                                    getView().showLoading();
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<CSProEvaluateRecordRes>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getView() != null) {
                                    getView().hideLoading();
                                }
                                if (getView() != null) {
                                    getView().onGetEvaluateRecordFailed(e);
                                }
                            }

                            @Override
                            public void onNext(CSProEvaluateRecordRes cspEvaluateRecordRes) {
                                handleRecord(cspEvaluateRecordRes);
                            }

                            // Loading is hidden before either outcome is reported, so the view
                            // does not need to hide it itself.
                            private void handleRecord(CSProEvaluateRecordRes resp) {
                                if (getView() != null) {
                                    getView().hideLoading();
                                }
                                // A successful response with null data is reported as a failure
                                // carrying the response message, so onGetEvaluateRecordSuccess
                                // never receives null.
                                if (resp.isSuccessful() && resp.getData() != null) {
                                    if (getView() != null) {
                                        getView().onGetEvaluateRecordSuccess(resp.getData());
                                    }
                                } else {
                                    if (getView() != null) {
                                        getView().onGetEvaluateRecordFailed(new CodedException(resp.getMessage()));
                                    }
                                }
                            }
                        })
        );
    }

}
